/*
 * Shows bundled photo assets as a grid (or list) of square thumbnails, opens a detail activity
 * when one is tapped, and offers a long-press menu to set the photo as wallpaper or share it.
 * PhotoAdapter builds thumbnail asset paths and its view holders report taps through
 * PhotoClickListener. Each holder puts the adapter position into the context menu item id, and
 * onContextItemSelected reads it back, using the group id to pick the action. The wallpaper action
 * may first ask for storage permission and resume in onRequestPermissionsResult. It then either
 * exports the asset and opens a "set as" chooser or streams it straight to WallpaperManager.
 * wallpaperPending is shared with WallpaperReceiver, which is registered in onCreate and
 * unregistered in onDestroy, so the success toast follows only a direct set.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery44004 extends AndromoActivity implements
        PhotoClickListener {

    /**
     * Evaluated once when the class loads and shared by all instances; it gates the context menu
     * listener, the wallpaper menu entry and both wallpaper methods.
     */
    private static boolean wallpaperEnabled = !DeviceCheck.isWallpaperBlocked();
    /**
     * Starts true and nothing here assigns it again, so the share entry and the context menu
     * listener are always present.
     */
    private static boolean shareEnabled = true;

    /**
     * Set to 2 just before a permission prompt and passed by the rationale dialog as the request
     * code that onRequestPermissionsResult checks for.
     */
    int pendingRequest;
    /**
     * Keeps the long-pressed position across the asynchronous permission request, so the wallpaper
     * can be applied once the grant arrives.
     */
    private int selectedPosition;
    /**
     * -1 means not loaded yet; onCreate fills it from PrefsHelper only in that case.
     */
    int startIndex = -1;
    private int lastPosition = -1;

    /**
     * True only while a direct WallpaperManager.setStream call is outstanding, so the receiver
     * toasts for that set and not for wallpaper changes made elsewhere.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;

    /**
     * Both are computed in onCreate from the screen size; columnWidth becomes the thumbnail edge
     * passed to the adapter.
     */
    private int columnWidth = 0;
    private int spanCount = 0;
    // 0 = list, 1 = grid
    private int layoutType = 1;

    /**
     * Static, so one rating helper is shared by every instance of this screen.
     */
    private static AndromoActivity.RateHelper rateHelper = new AndromoActivity.RateHelper();

    /**
     * Binds thumbnail names from the index string array to square image cells, and gives every
     * holder the same click listener.
     */
    public static final class PhotoAdapter extends
            RecyclerView.Adapter {

        private PhotoClickListener clickListener;
        private final LayoutInflater inflater;
        private ImageLoader imageLoader = null;
        Resources resources;
        /**
         * Thumbnail file names; position N here pairs with entry N of the full-photo array read by
         * getPhotoPath, and both sit under the same asset folder.
         */
        String[] photoFiles;
        private int thumbSize;

        // photo index array id
        int photoIndexArrayId = R.array.Gallery44004_photo_index_files;

        /**
         * Reads the name array once, so getItemCount stays fixed for the adapter's lifetime.
         */
        public PhotoAdapter(Context context, int thumbSize,
                PhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexArrayId);
            this.thumbSize = thumbSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder,
                int position) {
            // A missing holder or a layout without a thumbnail view leaves the cell unbound
            // instead of throwing.
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            if ((photoHolder == null) || (photoHolder.thumbnail == null)) {
                return;
            }
            String photoPath = "Gallery44004/gallery_0/"
                    + photoFiles[position];
            ImageLoadTask task = new ImageLoadTask(photoHolder.thumbnail,
                    photoPath);
            // The path is set as the tag before asking the loader; when a drawable comes back at
            // once it is shown and the tag cleared, otherwise the view keeps the path as its tag.
            photoHolder.thumbnail.setTag(photoPath);
            BitmapDrawable drawable = imageLoader.getDrawable(photoPath, task);
            if (drawable != null) {
                photoHolder.thumbnail.setImageDrawable(drawable);
                photoHolder.thumbnail.setTag(null);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {
            // Uses the grid entry layout for every layout type, since only one view type exists.
            final View itemView = LayoutInflater
                    .from(parent.getContext()).inflate(
                            R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(itemView, thumbSize, clickListener);
        }

        /**
         * Forwards taps and builds the long-press menu for one cell, taking its position from
         * getAdapterPosition at event time rather than at bind time.
         */
        public final static class PhotoViewHolder extends
                RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            private PhotoClickListener listener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView, int thumbSize,
                    PhotoClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                // Without either action there would be nothing to show, so no context menu
                // listener is registered.
                if (Gallery44004.wallpaperEnabled || Gallery44004.shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Makes the cell a square with the column width on each side, so a row of
                    // spanCount cells fills the screen width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
                            thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the holder is
                    // not bound to an adapter position, and that value is passed through
                    // unchanged.
                    int position = getAdapterPosition();
                    listener.onPhotoClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                    ContextMenu.ContextMenuInfo menuInfo) {
                // The position is stored as the item id of each entry; a value of -1 makes
                // onContextItemSelected defer to the superclass.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // wallpaper menu
                if (Gallery44004.wallpaperEnabled) {
                    // Group 1 is the wallpaper action in onContextItemSelected.
                    menu.add(1, position, Menu.NONE,
                            R.string.photo_context_menu_wallpaper);
                }
                // share menu
                if (Gallery44004.shareEnabled) {
                    // Group 3 is the share action in onContextItemSelected.
                    menu.add(3, position, Menu.NONE,
                            R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Listens for the system wallpaper-changed broadcast, which also fires for changes made
     * outside this app, hence the pending check.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context,
                        R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    private Uri exportPhoto(int position, boolean setAsWallpaper) {
        Uri targetUri = null;
        File targetFile = null;
        String photoPath = getPhotoPath(position);
        if (photoPath != "") {
            String targetName = "image";
            String targetExt = ".jpg";
            Uri sourceUri = Uri.parse(photoPath);
            if (sourceUri != null) {
                // The extension is taken from the last dot and keeps the dot, e.g. "quote7.png"
                // gives ".png".
                String sourcePath = sourceUri.getLastPathSegment();
                String sourceExt = sourcePath
                        .substring(sourcePath.lastIndexOf("."));
                if (setAsWallpaper) {
                    // For a wallpaper export the base name is fixed, e.g. source "quote7.png"
                    // becomes "wallpaper.png", or "wallpaper1.png" if that name is taken.
                    targetName = "wallpaper";
                    if ((sourcePath != null) && !"".equals(sourcePath)) {
                        targetExt = sourceExt;
                    }
                } else {
                    if ((sourcePath != null) && !"".equals(sourcePath)) {
                        targetName = sourcePath;
                        targetExt = sourceExt;
                    }
                }
                File picturesDir;
                // API 8 added getExternalStoragePublicDirectory; older devices get the same folder
                // built by hand under external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesDir = new File(
                            Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "INSPIRATIONAL QUOTE WALLPAPERS");
                } else {
                    picturesDir = new File(Environment
                            .getExternalStorageDirectory()
                            + File.separator
                            + "Pictures"
                            + File.separator
                            + "INSPIRATIONAL QUOTE WALLPAPERS");
                }
                // mkdirs also creates any missing parents, so the copy below has a directory to
                // write into.
                if (!picturesDir.exists()) {
                    picturesDir.mkdirs();
                }
                String targetPath = picturesDir.getAbsolutePath();
                if (targetPath != null) {
                    targetPath = uniqueFilePath(targetPath, targetName,
                            targetExt);
                }
                if (targetPath != null) {
                    targetUri = Uri.parse(targetPath);
                    if (targetUri != null) {
                        targetFile = new File(targetUri.getPath());
                    }
                }
                if (targetFile != null) {
                    try {
                        AssetFileDescriptor afd = getResources()
                                .getAssets().openFd(photoPath);
                        copyAsset(afd, targetFile);
                        // Tells the media scanner about the new file so the gallery and MediaStore
                        // can list it.
                        sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                targetUri));
                    } catch (IOException e) {
                        targetFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            }
        }
        return targetUri;
    }

    /**
     * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
     * returns a content Uri ending in its _ID. If no row matches but the file exists, it inserts a
     * row with only the path. Otherwise it returns null. The cursor is closed on every branch once
     * it is non-null.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        Uri uri = null;
        int id = -1;
        String filePath = file.getAbsolutePath();
        Cursor cursor = context
                .getContentResolver()
                .query(Media.EXTERNAL_CONTENT_URI,
                        new String[] { Media._ID },
                        Media.DATA + "=? ",
                        new String[] { filePath }, null);
        if ((cursor != null) && cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndex(Media._ID);
            id = cursor.getInt(idIndex);
            uri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(id));
        } else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(Media.DATA, filePath);
            uri = context.getContentResolver().insert(
                    Media.EXTERNAL_CONTENT_URI, values);
        }
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }

    private static String uniqueFilePath(String dir, String baseName,
            String ext) {
        String path = baseName + ext;
        File file = new File(dir, path);
        int count = 0;
        while (file.exists()) {
            count++;
            path = baseName + count + ext;
            file = new File(dir, path);
        }
        return "file://" + dir + File.separator + path;
    }

    /**
     * Streams the asset to the file in 8 KB chunks; errors are printed and rethrown so exportPhoto
     * can delete the partial file.
     */
    private static void copyAsset(AssetFileDescriptor afd, File outFile)
            throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buf = new byte[8192];
            inputStream = new BufferedInputStream(
                    afd.createInputStream());
            outputStream = new BufferedOutputStream(
                    new FileOutputStream(outFile));
            int bytesRead;
            while ((bytesRead = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the buffered output stream flushes its last buffered bytes to the file, so
            // it must run even after a read error.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns "" when the full-photo array has an empty entry, and callers treat "" as no photo;
     * index must lie within the array.
     */
    private String getPhotoPath(int index) {
        String path = "";
        String[] photoFiles = getResources().getStringArray(
                R.array.Gallery44004_photo_files);
        if (!"".equals(photoFiles[index])) {
            path = "Gallery44004/gallery_0/" + photoFiles[index];
        }
        return path;
    }

    private void applyWallpaper(int position) {
        if (!wallpaperEnabled) {
            return;
        }
        // Old devices set the wallpaper directly, the rest go through the chooser.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                || WallpaperCompat.useAttachIntent()) {
            launchSetWallpaper(position);
            return;
        }
        // Direct path: the flag is raised before setStream so the resulting broadcast produces the
        // success toast, and lowered again if opening or setting fails.
        String assetPath = getPhotoPath(position);
        if (assetPath != "") {
            try {
                wallpaperPending = true;
                InputStream stream = getResources().getAssets()
                        .open(assetPath);
                WallpaperManager manager = WallpaperManager
                        .getInstance(Gallery44004.this);
                try {
                    manager.setStream(stream);
                } finally {
                    stream.close();
                }
            } catch (IOException e) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Exports the photo, resolves it to a MediaStore content Uri and opens a chooser for apps that
     * accept ACTION_ATTACH_DATA images. When no activity can take the chooser it falls back to
     * WallpaperCompat's own handler or, failing that, to the same direct setStream as
     * applyWallpaper. Nothing is launched if no MediaStore Uri results.
     */
    private void launchSetWallpaper(int position) {
        if (!wallpaperEnabled) {
            return;
        }
        String assetPath = getPhotoPath(position);
        if (assetPath != "") {
            Intent intent;
            Uri targetUri = exportPhoto(position, wallpaperEnabled);
            Uri mediaUri = findOrInsertMediaUri(this, new File(
                    targetUri.getPath()));
            if (mediaUri != null) {
                // ATTACH_DATA with a content Uri and read/write grants lets the chosen app open
                // the image through MediaStore.
                intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(mediaUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = Intent.createChooser(intent,
                        getString(R.string.set_as_chooser_title));
                // NEW_TASK starts the chooser in its own task.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(chooser);
                } catch (ActivityNotFoundException e) {
                    if(WallpaperCompat.hasCustomHandler()){
                        WallpaperCompat.openCustomHandler(this);
                    }else{
                    try {
                        if (assetPath != "") {
                            try {
                                // Same direct set as in applyWallpaper, so the receiver's toast
                                // confirms success here too.
                                wallpaperPending = true;
                                InputStream stream = getResources()
                                        .getAssets().open(assetPath);
                                WallpaperManager manager = WallpaperManager
                                        .getInstance(Gallery44004.this);
                                try {
                                    manager.setStream(stream);
                                } finally {
                                    stream.close();
                                }
                            } catch (IOException e2) {
                                wallpaperPending = false;
                                Toast.makeText(this,
                                        R.string.failed_to_set_wallpaper,
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (NullPointerException e2) {
                    }
                    }
                }
            }
        }
    }

    /**
     * Opens the detail activity for the tapped position, looked up by class name. CLEAR_TOP reuses
     * an existing instance above this one in the stack, and "index_position" tells it which photo
     * to show. If the class cannot be found the tap is ignored.
     */
    @Override
    public final void onPhotoClick(int position) {
        try {
            Class activityClass = Class
                    .forName("com.dranoto.wallpapers.inspirational.quotes.paq.Gallery44004_Content");
            Intent intent = new Intent(this, activityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityStarter.start(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected final boolean isHomeActivity() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        // Supplies the base activity with the class names from the activity_000_classes array.
        return getResources().getStringArray(
                R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery44004_activity_title);
    }

    @Override
    protected final boolean shouldPromptRating() {
        // Delegates to the shared static helper with the key "none".
        return rateHelper.shouldPrompt(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Refreshes the base ads, then shows a content ad in the same layout slot that onCreate fills.
     */
    @Override
    public final void refreshAds() {
        super.refreshAds();
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdHelper.showAd(this, adLayout, AdSettings.AdConfig.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The item id carries the adapter position from the holder and the group id selects the
     * action: 1 for wallpaper, 3 for share. Group 2 is consumed without action, and any other
     * group goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();
        if (position == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
        case 1: {
            if (wallpaperEnabled) {
                pendingRequest = 2;
                selectedPosition = position;
                // Exporting to public Pictures needs storage write access, so the wallpaper is
                // applied right away only when it is already granted.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // When a rationale is due, a dialog explains the request; only the positive
                    // button requests the permission, and cancelling leaves the wallpaper unset.
                    if (ActivityCompat
                            .shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        String permissionRequestMsg = getString(R.string.file_save_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(
                                    DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    ActivityCompat
                                            .requestPermissions(
                                                    Gallery44004.this,
                                                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                    pendingRequest);
                                }
                            }
                        };
                        new AlertDialog.Builder(this).setMessage(permissionRequestMsg)
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener).create().show();
                    } else {
                        // Request code 2 matches the check in onRequestPermissionsResult, which
                        // resumes with selectedPosition.
                        ActivityCompat.requestPermissions(this,
                                new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                2);
                    }
                } else {
                    applyWallpaper(selectedPosition);
                }
            }
            return true;
        }
        // No menu entry in this group is created by the holder; the item is reported as handled
        // without action.
        case 2: {
        }
            return true;
        case 3: {
            Intent shareIntent = null;
            if (shareEnabled) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                // The MIME type is image/jpeg whatever the file extension.
                shareIntent.setType("image/jpeg");
                String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    // The stream Uri points at the asset path under the app's FileAssetProvider
                    // authority, so the receiving app reads the bundled file without a copy on
                    // storage.
                    Uri imageUri = Uri
                            .parse("content://com.dranoto.wallpapers.inspirational.quotes.paq.provider.FileAssetProvider/"
                                    + photoPath);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    shareIntent = Intent.createChooser(shareIntent,
                            getString(R.string.share_using));
                } else {
                    // An empty photo path leaves nothing to share, so no chooser opens.
                    shareIntent = null;
                }
            }
            if (shareIntent != null) {
                startActivity(shareIntent);
            }
        }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Registers the wallpaper receiver before the rest of setup; onDestroy unregisters it. It also
     * sizes the grid, attaches the adapter and shows the content ad.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter(
                Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);
        if (startIndex == -1) {
            startIndex = PrefsHelper.getStartIndex(this);
        }
        setupActivity();
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            int screenWidth = display.getWidth();
            int screenHeight = display.getHeight();
            // The first estimate is a third of the shorter screen side, then spanCount is rounded
            // up so columns fill the width. E.g. 1000x1800: min(333, 600)=333, 1000/333=3, 3 <
            // 3.003 gives 4, and the final width is 1000/4=250. On 1080x1920 it stays at 3 columns
            // of 360.
            columnWidth = Math.min(screenWidth / 3, screenHeight / 3);
            spanCount = screenWidth / columnWidth;
            if (spanCount < (double) screenWidth / columnWidth) {
                spanCount++;
            }
            columnWidth = screenWidth / spanCount;
            recyclerView.setHasFixedSize(true);
            // layoutType is 1 here, so a grid with spanCount columns is used; unknown values fall
            // back to a list.
            switch (layoutType) {
            case 0:
                layoutManager = new LinearLayoutManager(this);
                break;
            case 1:
                layoutManager = new GridLayoutManager(this,
                        spanCount);
                break;
            default:
                layoutManager = new LinearLayoutManager(this);
                break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, columnWidth, this);
            // The 4f spacing decoration is added only for the grid layout.
            if (layoutType == 1) {
                ItemSpacingDecoration decoration = new ItemSpacingDecoration(
                        this, 4f);
                recyclerView.addItemDecoration(decoration);
            }
            recyclerView.setAdapter(adapter);
        }
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdHelper.showAd(this, adLayout, AdSettings.AdConfig.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering a receiver that is not registered
        // would throw.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int code,
            String[] permissions, int[] grantResults) {
        // Only request code 2, the storage request made for the wallpaper, is handled here; other
        // codes go to the superclass.
        if (code == 2) {
            // An empty result array, as when the request is interrupted, or a denial leaves the
            // wallpaper unset without feedback.
            if ((grantResults.length > 0)
                    && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                applyWallpaper(selectedPosition);
            }
        } else {
            super.onRequestPermissionsResult(code, permissions,
                    grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
