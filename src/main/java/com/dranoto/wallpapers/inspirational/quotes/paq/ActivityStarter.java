/*
 * Opens another screen by handing the intent to the given activity's startActivity unchanged.
 */
package com.dranoto.wallpapers.inspirational.quotes.paq;

import android.app.Activity;
import android.content.Intent;

/** Starts the screens that one screen opens. */
public final class ActivityStarter {
  public static void start(Activity activity, Intent intent) {
    activity.startActivity(intent);
  }
}
