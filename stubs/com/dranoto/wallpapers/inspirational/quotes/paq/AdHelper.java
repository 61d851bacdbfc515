/*
 * Stand-in for the ad service: the ad service is not rebuilt here. It shows no ad and leaves the
 * ad layout empty.
 */
package com.dranoto.wallpapers.inspirational.quotes.paq;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdHelper {
  public static void showAd(Activity activity, LinearLayout adLayout, AdSettings.AdConfig config) {
    if (adLayout != null) {
      adLayout.removeAllViews();
    }
  }
}
