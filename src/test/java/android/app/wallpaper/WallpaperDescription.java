/*
 * Test-only stand-in: Robolectric 4.18.1's wallpaper shadow names this Android 16 class, which the
 * Android 15 classes that the tests run on lack, so WallpaperManager would not load without it.
 */
package android.app.wallpaper;

/**
 * Has no members: only the class name has to resolve when those classes load.
 */
public final class WallpaperDescription {
}
