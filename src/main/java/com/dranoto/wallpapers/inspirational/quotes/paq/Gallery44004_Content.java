/*
 * Shows the gallery's bundled asset photos in a swipeable pager, one fragment per page, with
 * caption toggling, sharing and setting a photo as wallpaper. Photo paths come from a string-array
 * resource plus a fixed asset folder prefix. The pager adapter builds fragments from parallel
 * file, title and caption arrays and keeps weak references to them, so a caption change can be
 * pushed to live pages. A wallpaper request first passes a storage permission check, then either
 * copies the asset into the public Pictures folder, registers it with MediaStore and offers a "Set
 * as" chooser, or streams the asset straight to WallpaperManager. A receiver registered in
 * onCreate and unregistered in onDestroy shows a success toast after a direct set, and caption
 * visibility survives recreation under the "CaptionState" bundle key.
 */
package com.dranoto.wallpapers.inspirational.quotes.paq;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery44004_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
  /**
   * Static, so one helper is shared by every instance of this activity; shouldPromptRating asks it
   * whether to prompt.
   */
  private static AndromoActivity.RateHelper rateHelper = new AndromoActivity.RateHelper();
  PhotoPagerAdapter pagerAdapter;

  PhotoViewPager viewPager;
  int pendingIndex = -1;

  /**
   * When true, onCreate jumps to the page given by the "index_position" intent extra.
   */
  private boolean restoreIndex = true;

  /**
   * False on devices that DeviceCheck reports as wallpaper-blocked; it hides both wallpaper menu
   * entries and gates setAsWallpaper and attachAsWallpaper.
   */
  @SuppressWarnings("PointlessBooleanExpression")
  private boolean wallpaperAllowed = (!DeviceCheck.isWallpaperBlocked());

  private boolean shareAllowed = true;

  /**
   * When false, the captions item is removed from the options menu; it is also the starting value
   * of captionsShown.
   */
  @SuppressWarnings("PointlessBooleanExpression")
  private boolean captionsAllowed = true;

  private final BroadcastReceiver changeReceiver = new WallpaperChangeReceiver();
  /**
   * Set just before a direct WallpaperManager.setStream and cleared on failure or when the change
   * broadcast arrives, so the success toast only follows sets made here.
   */
  private boolean wallpaperSetPending = false;
  /**
   * Current caption visibility applied to every page; overwritten from saved state in onCreate and
   * onRestoreInstanceState.
   */
  private boolean captionsShown = captionsAllowed;
  private ImageLoader imageLoader = null;

  /**
   * Set to 2 by checkStoragePermission for the rationale dialog's request;
   * onRequestPermissionsResult matches on the same value 2.
   */
  private int permissionRequestCode;

  private Uri saveToPictures(int position, boolean isWallpaper) {
    File storageDir;
    File mediaFile = null;
    Uri mediaUri = null;
    String sourcePath = getPhotoPath(position);
    if (sourcePath != "") {
      mediaUri = Uri.parse(sourcePath);
      if (mediaUri != null) {
        String mediaFileName = mediaUri.getLastPathSegment();
        // Extension runs from the last dot, so "quote_7.jpg" gives ".jpg".
        String extension = mediaFileName.substring(mediaFileName.lastIndexOf("."));
        String subName = mediaFileName;
        // Wallpaper copies are named "wallpaper" plus the extension, so repeated sets give
        // wallpaper.jpg, wallpaper1.jpg and so on; other copies keep the asset's own file name.
        if (isWallpaper) {
          if (mediaFileName != null && !"".equals(mediaFileName)) {
            extension = mediaFileName.substring(mediaFileName.lastIndexOf("."));
            subName = "wallpaper";
          } else {
            subName = "wallpaper";
            extension = ".jpg";
          }
        } else {
          if (mediaFileName == null || "".equals(mediaFileName)) {
            subName = "image";
            extension = ".jpg";
          }
        }
        // FROYO and later use the public Pictures directory API; older releases build the same
        // path by hand under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          storageDir =
              new File(
                  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                  File.separator + "INSPIRATIONAL QUOTE WALLPAPERS");
        } else {
          storageDir =
              new File(
                  Environment.getExternalStorageDirectory()
                      + File.separator
                      + "Pictures"
                      + File.separator
                      + "INSPIRATIONAL QUOTE WALLPAPERS");
        }
        // Creates the folder and any missing parents on the first save.
        if (!storageDir.exists()) {
          storageDir.mkdirs();
        }
        String mediaFilePath = storageDir.getAbsolutePath();
        if (mediaFilePath != null) {
          mediaFilePath = uniqueFilePath(mediaFilePath, subName, extension);
        }
        if (mediaFilePath != null) {
          mediaUri = Uri.parse(mediaFilePath);
          if (mediaUri != null) {
            mediaFile = new File(mediaUri.getPath());
          }
        } else {
          mediaUri = null;
        }
        if (mediaFile != null) {
          try {
            // Any IOException from opening or copying the asset lands in the catch below.
            copyAsset(getResources().getAssets().openFd(sourcePath), mediaFile);
            // The scan broadcast lets gallery apps and MediaStore pick up the new file.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mediaUri);
            sendBroadcast(mediaScanIntent);
          } catch (IOException e) {
            mediaFile.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            e.printStackTrace();
          }
        }
      }
    }
    return mediaUri;
  }

  /**
   * Looks for a MediaStore image row whose DATA column equals the file's absolute path and builds
   * its content Uri from _ID, for example id 42 gives EXTERNAL_CONTENT_URI/42. With no match it
   * inserts a row holding only DATA when the file exists, returning the inserted Uri, and
   * otherwise returns null.
   */
  private static Uri findOrInsertMediaUri(Context context, File mediaFile) {
    String mediaFilePath = mediaFile.getAbsolutePath();
    Cursor cursor =
        context
            .getContentResolver()
            .query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[] {mediaFilePath},
                null);
    if (cursor != null) {
      if (cursor.moveToFirst()) {
        int id =
            cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
        Uri contentUri =
            Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        // The cursor is closed on both the match and no-match paths before leaving.
        cursor.close();
        return contentUri;
      }
      cursor.close();
    }

    if (mediaFile.exists()) {
      ContentValues values = new ContentValues();
      values.put(MediaStore.Images.Media.DATA, mediaFilePath);
      return context
          .getContentResolver()
          .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    } else {
      return null;
    }
  }

  private static String uniqueFilePath(String path, String baseName, String extension) {
    int counter = 0;
    String fileName = baseName + extension;
    File file = new File(path, fileName);
    while (file.exists()) {
      ++counter;
      fileName = baseName + counter + extension;
      file = new File(path, fileName);
    }
    return "file://" + path + File.separator + fileName;
  }

  /**
   * The bounds check makes calls for position + 1 past the last page, from onPageScrolled, do
   * nothing. instantiateItem returns the adapter's existing fragment or creates one, and records
   * its weak reference.
   */
  private void setFragmentCaptions(int index, boolean visible, boolean animate) {
    if (index >= 0 && index < pagerAdapter.getCount()) {
      PhotoViewerFragment photoViewerFragment =
          (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, index);
      if (photoViewerFragment != null) {
        photoViewerFragment.setCaptionVisible(visible, animate);
      }
    }
  }

  @Override
  public final void onPageScrollStateChanged(int state) {
    // not used
  }

  /**
   * Applies the caption state, without animation, to the page at position and the page after it,
   * so both neighbours match.
   */
  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    setFragmentCaptions(position, captionsShown, false);
    setFragmentCaptions(position + 1, captionsShown, false);
  }

  @SuppressWarnings("PointlessBooleanExpression")
  @Override
  protected final boolean isDetailActivity() {
    return true;
  }

  /**
   * Reapplies the caption state to the selected page without animation.
   */
  @Override
  public final void onPageSelected(int position) {
    setFragmentCaptions(position, captionsShown, false);
  }

  /**
   * Streams the asset into target in 8 KB chunks, logs and rethrows any IOException, and closes
   * the input then the output in finally. An exception thrown while closing is rethrown from
   * finally and replaces any earlier one.
   */
  private static void copyAsset(AssetFileDescriptor assetFileDescriptor, File target)
      throws IOException {
    InputStream is = null;
    OutputStream os = null;
    try {
      byte[] buffer = new byte[8192];
      int bytesRead;
      is = new BufferedInputStream(assetFileDescriptor.createInputStream());
      os = new BufferedOutputStream(new FileOutputStream(target));
      // read returns -1 only at end of stream; shorter reads copy just the bytes read.
      while ((bytesRead = is.read(buffer)) != -1) {
        os.write(buffer, 0, bytesRead);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if (is != null) {
          is.close();
        }
        if (os != null) {
          os.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Both buttons share one listener, which tells them apart by the which argument (BUTTON_POSITIVE
   * for OK).
   */
  private void showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
    dialogBuilder.setMessage(message).setPositiveButton(android.R.string.ok, listener)
        .setNegativeButton(android.R.string.cancel, listener).create().show();
  }

  /**
   * Copies the asset into the app's files directory under the current time in milliseconds plus
   * the original extension, then shares it through the FileProvider authority packageName +
   * ".provider" with a read grant. Returns null when sharing is off, the position has no photo, or
   * any step throws.
   */
  private Intent createShareIntent(int photoIndex) {
    if (shareAllowed) {
      Intent shareIntent = new Intent(Intent.ACTION_SEND);
      shareIntent.setType("image/*");
      String pathName = getPhotoPath(photoIndex);
      if (pathName != "") {
        String extension = pathName.substring(pathName.lastIndexOf("."));
        File shareFile = new File(getFilesDir(), System.currentTimeMillis() + extension);
        // Try-with-resources closes both streams whether the copy succeeds or throws.
        try (InputStream assetStream = getAssets().open(pathName);
            FileOutputStream shareStream = new FileOutputStream(shareFile)) {
          byte[] buffer = new byte[1024];
          int bytesRead;
          // Stops when read returns 0 or -1.
          while ((bytesRead = assetStream.read(buffer, 0, buffer.length)) > 0)
            shareStream.write(buffer, 0, bytesRead);
          Uri shareUri =
              FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider",
                  shareFile);
          shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        } catch (Exception e) {
          return null;
        }
        return shareIntent;
      }
    }
    return null;
  }

  /**
   * Wraps the share intent in a chooser titled share_using; a null intent gives null, so callers
   * must check before startActivity.
   */
  private Intent createShareChooser(int photoIndex) {
    if (shareAllowed) {
      Intent shareIntent = createShareIntent(photoIndex);
      if (shareIntent != null) {
        String chooserTitle = getString(R.string.share_using);
        return Intent.createChooser(shareIntent, chooserTitle);
      }
    }
    return null;
  }

  /**
   * Maps a page position to an asset path, for example an entry "a.jpg" gives
   * "Gallery44004/gallery_0/a.jpg". Out-of-range positions give "", which callers test for before
   * using the path.
   */
  private String getPhotoPath(int position) {
    Resources resources = getResources();
    String[] photoFilenames = resources.getStringArray(R.array.Gallery44004_photo_files);
    if (position >= 0 && position < photoFilenames.length) {
      if (photoFilenames[position] != "") {
        return "Gallery44004/gallery_0/" + photoFilenames[position];
      }
    }
    return "";
  }

  /**
   * On GINGERBREAD and later, or when WallpaperCompat.useAttachIntent says so, it hands off to
   * attachAsWallpaper. Otherwise the asset is streamed straight to WallpaperManager, raising
   * wallpaperSetPending first so the change broadcast triggers the success toast.
   */
  private void setAsWallpaper(int position) {
    if (wallpaperAllowed) {
      //noinspection ConstantConditions
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
          || WallpaperCompat.useAttachIntent()) {
        attachAsWallpaper(position);
        return;
      }
      String pathName = getPhotoPath(position);
      if (pathName != "") {
        InputStream inputStream;
        try {
          wallpaperSetPending = true;
          inputStream = getResources().getAssets().open(pathName);
          WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
          try {
            wallpaperManager.setStream(inputStream);
          } finally {
            // The asset stream is closed even if setStream throws.
            inputStream.close();
          }
        } catch (IOException e) {
          wallpaperSetPending = false;
          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
      }
    }
  }

  /**
   * Copies the photo to Pictures as a wallpaper file, resolves its MediaStore Uri and launches an
   * ATTACH_DATA chooser with read and write grants. If no activity can handle it, a custom handler
   * from WallpaperCompat is opened when present, otherwise the asset is set directly through
   * WallpaperManager as in setAsWallpaper.
   */
  private void attachAsWallpaper(int position) {
    if (wallpaperAllowed) {
      String path = getPhotoPath(position);
      if (path != "") {
        // wallpaperAllowed is true inside this branch, so the copy is saved under the "wallpaper"
        // name.
        Uri wallpaperUri = saveToPictures(position, wallpaperAllowed);
        Uri mediaUri = findOrInsertMediaUri(this, new File(wallpaperUri.getPath()));
        if (mediaUri != null) {
          Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
          wallpaperIntent.setDataAndType(mediaUri, "image/*");
          // The "mimeType" extra repeats the type set on the data for receivers that read the
          // extra.
          wallpaperIntent.putExtra("mimeType", "image/*");
          wallpaperIntent.addFlags(
              Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
          Intent chooserIntent =
              Intent.createChooser(wallpaperIntent,
                  getString(R.string.set_as_chooser_title));
          // NEW_TASK is added to the chooser intent, not to the inner ATTACH_DATA intent.
          chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          try {
            startActivity(chooserIntent);
          } catch (ActivityNotFoundException attachActivityNotFound) {
            //noinspection ConstantConditions
            if (WallpaperCompat.hasCustomHandler()) {
              WallpaperCompat.openCustomHandler(this);
              return;
            }
            // Fall back to setting the wallpaper directly
            try {
              if (path != "") {
                InputStream inputStream;
                try {
                  wallpaperSetPending = true;
                  inputStream = getResources().getAssets().open(path);
                  WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                  try {
                    wallpaperManager.setStream(inputStream);
                  } finally {
                    inputStream.close();
                  }
                } catch (IOException ioe) {
                  wallpaperSetPending = false;
                  Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
              }
            } catch (NullPointerException e) {
              return;
            }
          }
        }
      }
    }
  }

  /**
   * With WRITE_EXTERNAL_STORAGE already granted it sets the current page as wallpaper at once.
   * Otherwise it requests the permission, after a rationale dialog when the system asks for one,
   * and onRequestPermissionsResult sets the wallpaper on a grant. Cancel in the dialog leaves
   * everything unchanged.
   */
  private void checkStoragePermission() {
    permissionRequestCode = 2;
    if (ContextCompat.checkSelfPermission(this,
        Manifest.permission.WRITE_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(this,
          Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        showConfirmDialog(getString(R.string.file_save_permission_request),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                  ActivityCompat.requestPermissions(Gallery44004_Content.this,
                      new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE},
                      permissionRequestCode);
                }
              }
            });
      } else {

        ActivityCompat.requestPermissions(this,
            new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
      }
    } else {
      setAsWallpaper(viewPager.getCurrentItem());
    }
  }

  @Override
  public final String[] getActivityClasses() {
    Resources resources = getResources();
    return resources.getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected final String getActivityType() {
    return "Photo";
  }

  @Override
  protected final String getActivityTitle() {
    return getString(R.string.Gallery44004_activity_title);
  }

  @Override
  protected final boolean shouldPromptRating() {
    return rateHelper.shouldPrompt(this, "none");
  }

  @Override
  protected final void setContentLayout() {
    setContentView(R.layout.photo_main);
  }

  /**
   * Swaps the unpinned detail overrides for their pinned counterparts, for example UnpinnedNoImage
   * becomes PinnedNoImage; any other style is returned unchanged.
   */
  @Override
  protected final int getThemeStyle() {
    int detailOverrides = super.getThemeStyle();
    if (detailOverrides == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
      detailOverrides = R.style.DetailOverrides_PinnedWithBackgroundImage;
    } else {
      if (detailOverrides == R.style.DetailOverrides_UnpinnedNoImage) {
        detailOverrides = R.style.DetailOverrides_PinnedNoImage;
      }
    }
    return detailOverrides;
  }

  /**
   * After the base refresh, reloads the content ad in contentAdLayout as onCreate does.
   */
  @Override
  public final void refreshAds() {
    super.refreshAds();
    LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
    AdHelper.showAd(this, contentAdLayout, AdSettings.AdConfig.CONTENT);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * Group ids match onCreateContextMenu: 1 is wallpaper, 3 is share. Group 2 is consumed with no
   * action, and other groups go to the base class.
   */
  @Override
  public boolean onContextItemSelected(MenuItem item) {
    int photoIndex = viewPager.getCurrentItem();
    //noinspection ConstantConditions
    if (photoIndex == -1) {
      return super.onContextItemSelected(item);
    }
    switch (item.getGroupId()) {
      case 1:
        if (wallpaperAllowed) {
          checkStoragePermission();
        }
        break;
      case 2:
        break;
      case 3:
        if (shareAllowed) {
          Intent chooser = createShareChooser(photoIndex);
          if (chooser != null) {
            startActivity(chooser);
          }
        }
        break;
      default:
        return super.onContextItemSelected(item);

    }
    return true;
  }

  /**
   * setupActivity runs before the views are looked up, and the adapter is attached before
   * setCurrentItem so the jump has a page count to check against. Caption state comes from saved
   * state, defaulting to true, or else from captionsAllowed.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupActivity();
    captionsShown = (savedInstanceState != null
        ? savedInstanceState.getBoolean("CaptionState", true) : captionsAllowed);
    imageLoader = ImageLoader.getInstance(this);
    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered here and unregistered in onDestroy, so the receiver lives for the whole activity.
    registerReceiver(changeReceiver, filter);
    pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
    viewPager = findViewById(R.id.pager);
    // 16 dp converted to pixels for the current screen, for example 32 px at density 2.0.
    int pageMargin =
        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
            getResources().getDisplayMetrics());
    viewPager.setPageMargin(pageMargin);
    viewPager.setAdapter(pagerAdapter);
    viewPager.setOnPageChangeListener(this);
    int index = -1;
    if (restoreIndex) {
      Bundle extras = getIntent().getExtras();
      if (extras != null) {
        index = extras.getInt("index_position", -1);
      }
      // A missing extra gives -1, which leaves the pager on its first page.
      if (index != -1) {
        viewPager.setCurrentItem(index, false);
      }
    }

    LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
    AdHelper.showAd(this, contentAdLayout, AdSettings.AdConfig.CONTENT);
  }

  /**
   * Group ids 1 (wallpaper) and 3 (share) are what onContextItemSelected switches on.
   */
  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    menu.setHeaderTitle(R.string.photo_context_menu_title);
    if (wallpaperAllowed) {
      menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
    }
    if (shareAllowed) {
      menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
    }
  }

  /**
   * Disallowed items are removed from the inflated menu, and the share item is added at runtime as
   * an always-visible action with its own icon.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
    if (menu != null) {
      if (!captionsAllowed) {
        menu.removeItem(R.id.captions);
      }
      if (!wallpaperAllowed) {
        menu.removeItem(R.id.set_as_wallpaper);
      }
    }
    if (shareAllowed) {
      MenuItem shareMenuItem =
          menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
      if (shareMenuItem != null) {
        shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
      }
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    unregisterReceiver(changeReceiver);
  }

  /**
   * The captions toggle animates only the current page and applies the new state without animation
   * to every other live page through the adapter's weak references. Pages not alive pick up
   * captionsShown when getItem creates them.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    switch (itemId) {
      case R.id.share:
        Intent chooser = createShareChooser(viewPager.getCurrentItem());
        if (chooser != null) {
          startActivity(chooser);
        }
        return true;
      case R.id.set_as_wallpaper:
        checkStoragePermission();
        return true;
      case R.id.captions:
        captionsShown = !captionsShown;
        PhotoViewerFragment photoViewerFragment;
        int currentPosition = viewPager.getCurrentItem();
        setFragmentCaptions(currentPosition, captionsShown, true);
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
          photoViewerFragment = null;
          WeakReference<Fragment> reference = pagerAdapter.fragments.get(i);
          if (reference != null) {
            photoViewerFragment = (PhotoViewerFragment) reference.get();
          }
          // Cleared references yield null and are skipped, along with the current page, which was
          // already updated above.
          if (i != currentPosition && photoViewerFragment != null) {
            photoViewerFragment.setCaptionVisible(captionsShown, false);
          }
        }
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  /**
   * Code 2 is the storage request; only a first result of PERMISSION_GRANTED goes on to set the
   * current page as wallpaper.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    switch (requestCode) {
      case 2: {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          setAsWallpaper(viewPager.getCurrentItem());
        }
        break;
      }
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle inState) {
    if (inState != null) {
      // Same key and default as onCreate, so both restore paths agree.
      captionsShown = inState.getBoolean("CaptionState", true);
    }
    super.onRestoreInstanceState(inState);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    if (savedInstanceState != null) {
      // Saved under "CaptionState", the key both restore paths read.
      savedInstanceState.putBoolean("CaptionState", captionsShown);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  /**
   * Shows the success toast only while wallpaperSetPending is raised, then clears it so later
   * wallpaper changes made elsewhere stay silent.
   */
  final class WallpaperChangeReceiver extends BroadcastReceiver {

    WallpaperChangeReceiver() {
      super();
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
      if (wallpaperSetPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperSetPending = false;
      }
    }
  }

  /**
   * fragments maps page position to a weak reference of its fragment, so the map never keeps a
   * destroyed fragment alive.
   */
  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

    public PhotoPagerAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
    }

    /**
     * The reference is cleared but its map entry stays, so later lookups for this position can
     * return a reference whose get() is null.
     */
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
      super.destroyItem(container, position, object);
      WeakReference weakReference = fragments.get(position);
      if (weakReference != null) {
        weakReference.clear();
      }
    }

    /**
     * Page count is the length of the photo-files array, read on each call.
     */
    @Override
    public final int getCount() {
      Resources resources = getResources();
      String[] photoFiles = resources.getStringArray(R.array.Gallery44004_photo_files);
      return photoFiles.length;
    }

    /**
     * Indexes the file, title and caption arrays with the same position, so the three arrays need
     * at least getCount entries. New fragments start with the current captionsShown value.
     */
    @Override
    public final Fragment getItem(int position) {
      Resources resources = getResources();
      if (resources != null) {
        String[] photoFiles = resources.getStringArray(R.array.Gallery44004_photo_files);
        String[] photoTitles = resources.getStringArray(R.array.Gallery44004_photo_titles);
        String[] photoCaptions = resources.getStringArray(R.array.Gallery44004_photo_captions);
        if (photoFiles != null && photoTitles != null && photoCaptions != null) {
          return PhotoViewerFragment.newInstance("Gallery44004/gallery_0/" + photoFiles[position],
              photoTitles[position], photoCaptions[position], captionsShown, imageLoader);
        }
      }
      return null;
    }

    /**
     * Replaces any earlier reference for this position, clearing it first, so the map holds the
     * fragment the pager is now using.
     */
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
      PhotoViewerFragment photoViewerFragment =
          (PhotoViewerFragment) super.instantiateItem(container, position);
      if (photoViewerFragment != null) {
        WeakReference<Fragment> weakReference = fragments.get(position);
        if (weakReference != null) {
          weakReference.clear();
        }
        fragments.put(position, new WeakReference<>(photoViewerFragment));
      }
      return photoViewerFragment;
    }
  }
}
