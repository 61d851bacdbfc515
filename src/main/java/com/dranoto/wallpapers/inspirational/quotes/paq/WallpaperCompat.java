/*
 * Both checks return false for every device and version; openCustomHandler is the one method with
 * an effect, starting the system's wallpaper chooser.
 */
package com.dranoto.wallpapers.inspirational.quotes.paq;

import android.app.Activity;
import android.content.Intent;

/**
 * Wallpaper quirks, fixed for this build: old devices set the stream directly, and no device has a
 * handler of its own for when no app takes ACTION_ATTACH_DATA.
 */
public final class WallpaperCompat {
  public static boolean useAttachIntent() {
    return false;
  }

  public static boolean hasCustomHandler() {
    return false;
  }

  /** Opens the system's wallpaper picker. */
  public static void openCustomHandler(Activity activity) {
    // The intent carries no image; the user picks one in that screen.
    activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
  }
}
