/*
 * Opens whichever activity the manifest marks as the launcher entry, through the package manager's
 * launch intent, and checks the grid it shows on a 1000x700 dp screen at mdpi density. It waits
 * until every attached tile has a thumbnail, prints what it found, then checks the title, the tile
 * count, the loaded thumbnails and the column count and tile size that the layout chose.
 */
package com.dranoto.wallpapers.inspirational.quotes.paq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The start: the launcher entry of the manifest, opened as a user would, and what it shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1000dp-h700dp-mdpi")
public class StartTest {

  @Test
  public void launcherOpensThePhotoGrid() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    // Taking the class from the launch intent ties the test to the manifest rather than to a named
    // screen.
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    Class<? extends Activity> screen =
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
    RecyclerView grid = activity.findViewById(R.id.recycler);
    int tiles = grid.getAdapter().getItemCount();
    // The wait's result is not asserted here; the loaded count is checked below.
    Idle.until(() -> loadedThumbnails(grid) == grid.getChildCount());
    // Printed for the test log only; nothing reads it.
    System.out.println("Screen: " + activity.getTitle());
    System.out.println("Tiles: " + tiles + ", thumbnails loaded: " + loadedThumbnails(grid));

    assertEquals(context.getString(R.string.Gallery44004_activity_title), activity.getTitle());
    assertEquals(4, tiles);
    assertEquals(4, loadedThumbnails(grid));
    // 1000x700: a third of the shorter side is 233, stretched to 5 columns of 200 px.
    assertEquals(5, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    ImageView thumbnail = grid.getChildAt(0).findViewById(R.id.thumbnail);
    // At mdpi one dp is one pixel, so the tile's layout size in pixels equals its size in dp.
    assertEquals(200, thumbnail.getLayoutParams().width);
    assertEquals(200, thumbnail.getLayoutParams().height);
  }

  /**
   * Counts only attached children that have a drawable, not every item of the adapter.
   */
  private static int loadedThumbnails(RecyclerView grid) {
    int loaded = 0;
    for (int i = 0; i < grid.getChildCount(); i++) {
      ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
      if (thumbnail.getDrawable() != null) {
        loaded++;
      }
    }
    return loaded;
  }
}
