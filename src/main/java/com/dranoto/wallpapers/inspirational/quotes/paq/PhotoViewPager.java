/*
 * Adds nothing to ViewPager; the constructor taking attributes is the one that layout inflation
 * uses.
 */
package com.dranoto.wallpapers.inspirational.quotes.paq;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The viewer's pager, as its layout names it. */
public class PhotoViewPager extends ViewPager {
  public PhotoViewPager(Context context) {
    super(context);
  }

  public PhotoViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
