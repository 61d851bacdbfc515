/*
 * Callback that receives the position of the grid photo that was tapped.
 */
package com.dranoto.wallpapers.inspirational.quotes.paq;

/** Told which grid position was tapped. */
public interface PhotoClickListener {
  void onPhotoClick(int position);
}
