/*
 * Gives every screen the same start: onCreate applies the theme from getThemeStyle, and
 * setupActivity, which onCreate does not call, later fills the content before it sets the title.
 */
package com.dranoto.wallpapers.inspirational.quotes.paq;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen: applies the theme from getThemeStyle() before the window is made, and
 * setupActivity() sets the content from setContentLayout() and the title from getActivityTitle().
 */
public abstract class AndromoActivity extends AppCompatActivity {

  /** Answers whether the app should ask for a rating in the given mode; "none" never does. */
  public static class RateHelper {
    public boolean shouldPrompt(Context context, String mode) {
      // Any other mode, null included, gives true; the context is not read.
      return !"none".equals(mode);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The theme is set before super.onCreate, since the window is built from the theme in force at
    // that point.
    setTheme(getThemeStyle());
    super.onCreate(savedInstanceState);
  }

  protected void setupActivity() {
    setContentLayout();
    setTitle(getActivityTitle());
  }

  /** Detail screens start from the Unpinned style, which they may map to another. */
  protected int getThemeStyle() {
    return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
  }

  protected boolean isDetailActivity() {
    return false;
  }

  protected boolean isHomeActivity() {
    return false;
  }

  /**
   * Empty here, so on a screen that does not override it the call does nothing.
   */
  public void refreshAds() {
  }

  public abstract String[] getActivityClasses();

  protected abstract String getActivityType();

  protected abstract String getActivityTitle();

  protected abstract boolean shouldPromptRating();

  protected abstract void setContentLayout();
}
