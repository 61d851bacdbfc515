/*
 * Reads the saved start position from the default shared preferences under "start_index"; nothing
 * here writes it.
 */
package com.dranoto.wallpapers.inspirational.quotes.paq;

import android.content.Context;
import android.preference.PreferenceManager;

/** The app's saved settings. */
public final class PrefsHelper {
  /** The grid position to start at, or -1 when none is saved. */
  public static int getStartIndex(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getInt("start_index", -1);
  }
}
