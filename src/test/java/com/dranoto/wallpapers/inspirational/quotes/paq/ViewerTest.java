/*
 * Robolectric tests of the photo viewer Gallery44004_Content, opened through open with the
 * index_position extra, and of the theme and title that the base gives each screen. Tests read the
 * viewer's pagerAdapter.fragments and viewPager directly, so they rely on those package-visible
 * members; page returns a fragment's root view. The controller field is kept so that a test can
 * recreate the same activity and check what survives.
 */
package com.dranoto.wallpapers.inspirational.quotes.paq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.File;
import java.io.InputStream;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The photo viewer's jobs: pages, captions, share and wallpaper; and each screen's base setup. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
  private ActivityController<Gallery44004_Content> controller;

  private Gallery44004_Content open(int index) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery44004_Content.class)
        .putExtra("index_position", index);
    // setup takes the activity through create, start and resume and makes it visible, so the
    // pager's pages exist before a test looks at them.
    controller = Robolectric.buildActivity(Gallery44004_Content.class, intent).setup();
    return controller.get();
  }

  @After
  public void finishLoads() throws Exception {
    Idle.untilGlideIsIdle();
  }

  private static View page(Gallery44004_Content viewer, int index) {
    Fragment fragment = viewer.pagerAdapter.fragments.get(index).get();
    return fragment.getView();
  }

  @Test
  public void eachScreenTakesItsThemeAndTitleFromTheBase() {
    Gallery44004 grid = Robolectric.buildActivity(Gallery44004.class).setup().get();
    Gallery44004_Content viewer = open(0);
    assertEquals(R.style.AppTheme, grid.getThemeResId());
    // The viewer reports the Pinned style although the base picks Unpinned for detail screens, so
    // Gallery44004_Content maps it.
    assertEquals(R.style.DetailOverrides_PinnedNoImage, viewer.getThemeResId());
    assertEquals(viewer.getString(R.string.Gallery44004_activity_title), grid.getTitle());
    assertEquals(viewer.getString(R.string.Gallery44004_activity_title), viewer.getTitle());
  }

  @Test
  public void opensAtTheGivenPhotoWithItsTitleCaptionAndPicture() throws Exception {
    Gallery44004_Content viewer = open(2);
    assertEquals(2, viewer.viewPager.getCurrentItem());
    assertEquals(4, viewer.pagerAdapter.getCount());
    // 16 dp in pixels at the test density, truncated by the cast.
    assertEquals((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
        viewer.getResources().getDisplayMetrics()), viewer.viewPager.getPageMargin());
    View page = page(viewer, 2);
    // Title and caption come from the arguments of the page at position 2.
    assertEquals("Blue", ((TextView) page.findViewById(R.id.title)).getText().toString());
    assertEquals("Stay curious.", ((TextView) page.findViewById(R.id.caption)).getText().toString());
    ImageView photo = page.findViewById(R.id.photo);
    assertTrue(Idle.until(() -> photo.getDrawable() != null));
  }

  @Test
  public void captionsToggleAnimatesTheCurrentPageAndSetsTheOthersAndSurvivesRecreation() throws Exception {
    Gallery44004_Content viewer = open(1);
    // Captions start shown, so the first toggle hides them.
    assertTrue(shadowOf(viewer).clickMenuItem(R.id.captions));
    View current = page(viewer, 1).findViewById(R.id.caption_layout);
    View next = page(viewer, 2).findViewById(R.id.caption_layout);
    assertEquals(View.GONE, current.getVisibility());
    // Only the current page fades; its neighbour changes without an animation.
    assertNotNull(current.getAnimation());
    assertEquals(View.GONE, next.getVisibility());
    assertNull(next.getAnimation());

    // Rebuilds the activity and its fragments from saved state: the hidden caption must come back
    // from the arguments, and each page reloads its photo through the application's loader.
    viewer = controller.recreate().get();
    assertEquals(View.GONE, page(viewer, 1).findViewById(R.id.caption_layout).getVisibility());
    ImageView photo = page(viewer, 1).findViewById(R.id.photo);
    assertTrue(Idle.until(() -> photo.getDrawable() != null));
    // Toggling again shows the captions, so the activity also came back knowing they were hidden.
    assertTrue(shadowOf(viewer).clickMenuItem(R.id.captions));
    assertEquals(View.VISIBLE, page(viewer, 1).findViewById(R.id.caption_layout).getVisibility());
  }

  @Test
  public void shareItemSendsACopyThroughTheFileProviderWithReadGrant() throws Exception {
    Gallery44004_Content viewer = open(3);
    assertTrue(shadowOf(viewer).clickMenuItem(R.id.share));
    Intent chooser = shadowOf(viewer).getNextStartedActivity();
    assertEquals(viewer.getString(R.string.share_using),
        chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
    Intent send = GridTest.chosen(chooser);
    // The read grant lets the receiving app open the FileProvider Uri.
    assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
    // The authority is the package name plus .provider, and the stream is a copy in the app's
    // files rather than the asset.
    assertEquals(viewer.getPackageName() + ".provider", stream.getAuthority());
    try (InputStream shared = viewer.getContentResolver().openInputStream(stream);
        InputStream asset = viewer.getAssets().open("Gallery44004/gallery_0/photo_4.jpg")) {
      assertArrayEquals(asset.readAllBytes(), shared.readAllBytes());
    }

    // When the private copy cannot be written, the item starts nothing rather than crashing.
    File files = viewer.getFilesDir();
    for (File copy : files.listFiles()) {
      copy.delete();
    }
    // With the files directory replaced by a plain file, writing the copy fails.
    assertTrue(files.delete() && files.createNewFile());
    assertTrue(shadowOf(viewer).clickMenuItem(R.id.share));
    assertNull(shadowOf(viewer).getNextStartedActivity());
  }

  @Test
  public void longPressOnThePhotoOpensTheMenuAndWallpaperAttachesTheCurrentPhoto() {
    Gallery44004_Content viewer = open(1);
    // Storage is granted, so the long press goes straight to writing the copy.
    shadowOf(viewer.getApplication()).grantPermissions(GridTest.WALLPAPER);
    ImageView photo = page(viewer, 1).findViewById(R.id.photo);
    // The long press on the photo goes through the activity's menu, where the page registered it.
    viewer.onContextItemSelected(GridTest.item(GridTest.longPress(photo), 1));
    Intent attach = GridTest.chosen(shadowOf(viewer).getNextStartedActivity());
    assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    File dir = new File(Environment.getExternalStoragePublicDirectory(
        Environment.DIRECTORY_PICTURES), "INSPIRATIONAL QUOTE WALLPAPERS");
    assertTrue(new File(dir, "wallpaper.jpg").isFile());

    // The options menu item writes a second copy next to the first, under the next free name.
    assertTrue(shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
    assertTrue(new File(dir, "wallpaper1.jpg").isFile());
  }

  @Test
  public void wallpaperMenuAsksForStorageAndDoesNothingWhenRefused() {
    Gallery44004_Content viewer = open(0);
    // With nothing granted and no rationale due, the item asks at once with request code 2.
    assertTrue(shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
    assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
    shadowOf(viewer).clearNextStartedActivities();
    viewer.onRequestPermissionsResult(2, new String[] {GridTest.WALLPAPER},
        new int[] {PackageManager.PERMISSION_DENIED});
    assertNull(shadowOf(viewer).getNextStartedActivity());
  }
}
