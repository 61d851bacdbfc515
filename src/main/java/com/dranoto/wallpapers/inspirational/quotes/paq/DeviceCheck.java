/*
 * Always answers false, so no device is ever kept from setting the wallpaper.
 */
package com.dranoto.wallpapers.inspirational.quotes.paq;

/** Device restrictions, fixed for this build: no device blocks setting the wallpaper. */
public final class DeviceCheck {
  public static boolean isWallpaperBlocked() {
    return false;
  }
}
