/*
 * Robolectric tests that drive the photo grid screen Gallery44004: each test builds and sets up a
 * fresh activity, then acts on RecyclerView children or calls the activity's context menu and
 * permission callbacks directly. longPress, item and chosen are shared with ViewerTest: they build
 * a real context menu for a view, pick its item by group id, and unwrap the intent inside a
 * chooser. After every test the looper runs until Glide is idle, so no load leaks into the next
 * test.
 */
package com.dranoto.wallpapers.inspirational.quotes.paq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import com.android.internal.view.menu.ContextMenuBuilder;
import java.io.File;
import java.io.InputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The photo grid's jobs: thumbnails, tap, long press, wallpaper and share. */
@RunWith(RobolectricTestRunner.class)
public class GridTest {
  /**
   * Storage permission that the wallpaper item needs before it writes its copy into public
   * Pictures.
   */
  static final String WALLPAPER = Manifest.permission.WRITE_EXTERNAL_STORAGE;
  private Gallery44004 grid;
  private RecyclerView recycler;

  @Before
  public void openGrid() {
    grid = Robolectric.buildActivity(Gallery44004.class).setup().get();
    recycler = grid.findViewById(R.id.recycler);
  }

  @After
  public void finishLoads() throws Exception {
    // Needed after every test that may have started a load; see Idle.untilGlideIsIdle for why.
    Idle.untilGlideIsIdle();
  }

  @Test
  public void thumbnailsDecodeThroughGlideInArgb8888AndOnlyOntoTheViewStillWaiting() throws Exception {
    ImageView first = thumbnail(0);
    // Idle.until returns false once its time runs out, so a load that never lands fails here
    // instead of hanging.
    assertTrue(Idle.until(() -> first.getDrawable() != null));
    // A null tag shows that the task matched this view and cleared it.
    assertNull(first.getTag());
    // The config matters because it sets the byte count that the cache charges for each bitmap.
    assertEquals(Bitmap.Config.ARGB_8888,
        ((BitmapDrawable) first.getDrawable()).getBitmap().getConfig());

    // A recycled view now waits for another photo: the older task leaves it alone.
    ImageView recycled = new ImageView(grid);
    String path = "Gallery44004/gallery_0/photo_4.jpg";
    // The view waits for photo_3 while the task carries photo_4, as after recycling, so the result
    // may only reach the cache.
    recycled.setTag("Gallery44004/gallery_0/photo_3.jpg");
    ImageLoader loader = ImageLoader.getInstance(grid);
    // Null here is a cache miss, which starts the task.
    assertNull(loader.getDrawable(path, new ImageLoadTask(recycled, path)));
    // A null task only looks the path up, so polling starts no further loads.
    assertTrue(Idle.until(() -> loader.getDrawable(path, null) != null));
    assertNull(recycled.getDrawable());

    // Bound again, a cached thumbnail is set at once.
    RecyclerView.ViewHolder holder = recycler.getChildViewHolder(recycler.getChildAt(1));
    // Child 1's holder is bound to position 0, whose photo is already cached, so the adapter must
    // set it without waiting.
    recycler.getAdapter().onBindViewHolder(holder, 0);
    // The very same drawable instance, proving it came from the cache and not from a second
    // decode.
    assertSame(first.getDrawable(), thumbnail(1).getDrawable());
    assertNull(thumbnail(1).getTag());
  }

  @Test
  public void tapOpensTheViewerAtThatPhoto() {
    // Runs the tile's click listener, which has to start the viewer at this position.
    recycler.getChildAt(2).performClick();
    Intent started = shadowOf(grid).getNextStartedActivity();
    assertEquals(Gallery44004_Content.class.getName(), started.getComponent().getClassName());
    // The default of -1 makes a missing extra fail instead of passing as some real position.
    assertEquals(2, started.getIntExtra("index_position", -1));
  }

  @Test
  public void longPressOffersWallpaperAndShareForThatPosition() {
    ContextMenuBuilder menu = longPress(recycler.getChildAt(1));
    assertEquals(grid.getString(R.string.photo_context_menu_title), menu.getHeaderTitle());
    // Group 1 holds the wallpaper item and group 3 the share item, whose id is 1; the handlers and
    // item() go by group.
    assertEquals(2, menu.size());
    assertEquals(grid.getString(R.string.photo_context_menu_wallpaper), menu.getItem(0).getTitle());
    assertEquals(1, menu.getItem(0).getGroupId());
    assertEquals(3, menu.getItem(1).getGroupId());
    assertEquals(1, menu.getItem(1).getItemId());
  }

  @Test
  public void wallpaperCopiesUnderAFreeNameAndOffersTheMediaRow() {
    // Granted up front, so no rationale or request comes first and the copy is written at once.
    shadowOf(grid.getApplication()).grantPermissions(WALLPAPER);
    File dir = new File(Environment.getExternalStoragePublicDirectory(
        Environment.DIRECTORY_PICTURES), "INSPIRATIONAL QUOTE WALLPAPERS");
    // The second pass finds wallpaper.jpg taken and must pick wallpaper1.jpg.
    for (String name : new String[] {"wallpaper.jpg", "wallpaper1.jpg"}) {
      grid.onContextItemSelected(item(longPress(recycler.getChildAt(0)), 1));
      assertTrue(name, new File(dir, name).isFile());
      Intent attach = chosen(shadowOf(grid).getNextStartedActivity());
      assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
      // The attach intent carries a MediaStore Uri for the copy, not a file Uri.
      assertEquals("media", attach.getData().getAuthority());
    }
  }

  @Test
  public void wallpaperWithNoAppToAttachIsSetDirectlyAndToastsOnce() {
    shadowOf(grid.getApplication()).grantPermissions(WALLPAPER);
    // Makes Robolectric match started intents against installed activities, so no app is found to
    // take the attach intent.
    shadowOf(grid.getApplication()).checkActivities(true);
    grid.onContextItemSelected(item(longPress(recycler.getChildAt(2)), 1));
    // The system wallpaper bitmap has been set directly through WallpaperManager.
    assertNotNull(shadowOf(WallpaperManager.getInstance(grid))
        .getBitmap(WallpaperManager.FLAG_SYSTEM));
    // Two change broadcasts but a single toast below: the screen reacts to the change only once.
    grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    // Broadcasts are delivered on the main looper, so it is idled before the toasts are counted.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, ShadowToast.shownToastCount());
    assertEquals(grid.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void wallpaperAsksForStorageFirstAndDoesNothingWhenRefused() {
    // With a rationale due, the screen shows a dialog first; its positive button leads on to the
    // request.
    shadowOf(grid.getPackageManager()).setShouldShowRequestPermissionRationale(WALLPAPER, true);
    grid.onContextItemSelected(item(longPress(recycler.getChildAt(0)), 1));
    Dialog rationale = ShadowDialog.getLatestDialog();
    ((AlertDialog) rationale)
        .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // Request code 2 is the one that the result calls below must carry.
    assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
    // Cleared so the checks below see only what the permission result starts.
    shadowOf(grid).clearNextStartedActivities();

    grid.onRequestPermissionsResult(2, new String[] {WALLPAPER},
        new int[] {PackageManager.PERMISSION_DENIED});
    // A refusal starts nothing.
    assertNull(shadowOf(grid).getNextStartedActivity());
    // Granting afterwards resumes the wallpaper job that was waiting for the permission.
    grid.onRequestPermissionsResult(2, new String[] {WALLPAPER},
        new int[] {PackageManager.PERMISSION_GRANTED});
    assertEquals(Intent.ACTION_ATTACH_DATA,
        chosen(shadowOf(grid).getNextStartedActivity()).getAction());
  }

  @Test
  public void shareSendsTheAssetThroughFileAssetProvider() throws Exception {
    // Group 3 on child 3 shares photo_4.jpg.
    grid.onContextItemSelected(item(longPress(recycler.getChildAt(3)), 3));
    Intent send = chosen(shadowOf(grid).getNextStartedActivity());
    Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
    // The asset is shared by content Uri through the app's own asset provider, not as a file copy.
    assertEquals("content://com.dranoto.wallpapers.inspirational.quotes.paq.provider.FileAssetProvider/"
        + "Gallery44004/gallery_0/photo_4.jpg", stream.toString());
    // The type comes from FileAssetProvider.getType's guess by extension.
    assertEquals("image/jpeg", grid.getContentResolver().getType(stream));
    try (InputStream shared = grid.getContentResolver().openInputStream(stream);
        InputStream asset = grid.getAssets().open("Gallery44004/gallery_0/photo_4.jpg")) {
      // Byte-for-byte equal, so the provider serves the asset itself.
      assertArrayEquals(asset.readAllBytes(), shared.readAllBytes());
    }
  }

  private ImageView thumbnail(int child) {
    return recycler.getChildAt(child).findViewById(R.id.thumbnail);
  }

  /**
   * Builds the menu that a long press would, through the view's registered context menu listener,
   * with no touch events involved.
   */
  static ContextMenuBuilder longPress(View view) {
    ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
    view.createContextMenu(menu);
    return menu;
  }

  /**
   * Returns the first item whose group matches; when none does, the test fails with an
   * AssertionError.
   */
  static MenuItem item(ContextMenuBuilder menu, int group) {
    for (int i = 0; i < menu.size(); i++) {
      if (menu.getItem(i).getGroupId() == group) {
        return menu.getItem(i);
      }
    }
    throw new AssertionError("no item in group " + group);
  }

  /**
   * Checks that the started intent is a chooser and returns the intent it wraps.
   */
  static Intent chosen(Intent chooser) {
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
  }
}
