package com.dranoto.wallpapers.inspirational.quotes.paq;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Only the decode format is changed; every other builder field is left untouched.
 */
public class GlideConfiguration implements com.bumptech.glide.d.a {
  @Override
  public final void a(f_2 builder) {
    // Prefer ARGB_8888 bitmaps for decoded images
    builder.g = DecodeFormat.PREFER_ARGB_8888;
  }
}
