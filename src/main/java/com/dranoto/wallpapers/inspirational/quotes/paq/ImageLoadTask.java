/*
 * Carries one asset path from ImageLoader to Glide and back: a cache miss calls start, Glide later
 * calls onResourceReady, and the bitmap is cached before the view's tag decides whether it is
 * shown.
 */
package com.dranoto.wallpapers.inspirational.quotes.paq;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Decodes one asset photo through Glide for an ImageView. The result goes to the loader's cache,
 * and onto the view only while the view's tag still names this path: a recycled view waits for
 * another photo.
 */
public class ImageLoadTask extends SimpleTarget<Bitmap> {
  private final ImageView imageView;
  private final String path;
  /**
   * Set only by start, which must run before Glide can deliver a result.
   */
  private ImageLoader loader;

  public ImageLoadTask(ImageView imageView, String path) {
    this.imageView = imageView;
    this.path = path;
  }

  void start(RequestManager glide, ImageLoader loader) {
    this.loader = loader;
    glide.load(Uri.parse("file:///android_asset/" + path)).asBitmap().into(this);
  }

  @Override
  public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
    BitmapDrawable drawable = new BitmapDrawable(imageView.getResources(), bitmap);
    loader.put(path, drawable);
    if (path.equals(imageView.getTag())) {
      imageView.setImageDrawable(drawable);
      // Cleared so that a second result for the same path no longer matches this view.
      imageView.setTag(null);
    }
  }
}
