/*
 * Gives every tile the same inset on all four sides, so neighbours end up the full spacing apart
 * while the grid's outer edge gets only half.
 */
package com.dranoto.wallpapers.inspirational.quotes.paq;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/** Keeps the given spacing in dp between grid tiles: half of it on each side of every tile. */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
  private final int halfSpace;

  public ItemSpacingDecoration(Context context, float spacingDp) {
    // Halved after conversion and truncated: 5 dp at density 1.5 is 7.5 px, so each side gets 3
    // px.
    halfSpace = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
        context.getResources().getDisplayMetrics()) / 2);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
      RecyclerView.State state) {
    outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
  }
}
