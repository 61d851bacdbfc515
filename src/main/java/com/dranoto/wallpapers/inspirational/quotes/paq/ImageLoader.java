/*
 * One loader per application context holds the decoded asset photos that grid tiles and viewer
 * pages share. getDrawable answers from the LruCache or starts the caller's ImageLoadTask on a
 * miss, and that task writes the decoded drawable back through put.
 */
package com.dranoto.wallpapers.inspirational.quotes.paq;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Keeps the decoded asset photos of the application, up to an eighth of the heap, and hands a
 * missing one to its ImageLoadTask, which decodes it through Glide.
 */
public class ImageLoader {
  private static ImageLoader instance;

  private final Context appContext;
  private final RequestManager glide;
  /**
   * Capacity and entry sizes are in bytes: a 256 MB heap limit allows 32 MB, and one 1080x1920
   * ARGB_8888 photo costs 8,294,400 of them.
   */
  private final LruCache<String, BitmapDrawable> drawables =
      new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String path, BitmapDrawable drawable) {
          return drawable.getBitmap().getByteCount();
        }
      };

  private ImageLoader(Context appContext) {
    this.appContext = appContext;
    glide = Glide.with(appContext);
  }

  /** The loader of the application that this context belongs to. */
  public static synchronized ImageLoader getInstance(Context context) {
    Context appContext = context.getApplicationContext();
    // Another application context replaces the loader, and the old cache with it.
    if (instance == null || instance.appContext != appContext) {
      instance = new ImageLoader(appContext);
    }
    return instance;
  }

  /** Returns the cached drawable of the asset at this path, or null after starting the task. */
  public BitmapDrawable getDrawable(String path, ImageLoadTask task) {
    BitmapDrawable drawable = drawables.get(path);
    // A null task only looks the path up and starts nothing.
    if (drawable == null && task != null) {
      task.start(glide, this);
    }
    return drawable;
  }

  void put(String path, BitmapDrawable drawable) {
    drawables.put(path, drawable);
  }
}
