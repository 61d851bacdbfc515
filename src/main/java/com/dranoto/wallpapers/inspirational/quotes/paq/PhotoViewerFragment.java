/*
 * Builds one viewer page from its argument bundle and fills the photo from the shared ImageLoader.
 * newInstance stores path, title, caption and caption state in the arguments, which the system
 * keeps across recreation, while the loader lives only in a field. setCaptionVisible writes the
 * new state back into the arguments before it touches the view, so a page rebuilt later shows the
 * caption as last set.
 */
package com.dranoto.wallpapers.inspirational.quotes.paq;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo, its title and its caption. The long press on the photo opens
 * the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
  private static final String PATH = "path";
  private static final String TITLE = "title";
  private static final String CAPTION = "caption";
  private static final String CAPTIONS_SHOWN = "captions_shown";

  private ImageLoader imageLoader;
  private View captionLayout;

  public static PhotoViewerFragment newInstance(String path, String title, String caption,
      boolean captionsShown, ImageLoader imageLoader) {
    PhotoViewerFragment fragment = new PhotoViewerFragment();
    Bundle args = new Bundle();
    args.putString(PATH, path);
    args.putString(TITLE, title);
    args.putString(CAPTION, caption);
    args.putBoolean(CAPTIONS_SHOWN, captionsShown);
    fragment.setArguments(args);
    // Not put in the arguments, so a fragment that the system restores comes back with a null
    // loader.
    fragment.imageLoader = imageLoader;
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    Bundle args = getArguments();
    View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
    ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
    ((TextView) view.findViewById(R.id.caption)).setText(args.getString(CAPTION));
    captionLayout = view.findViewById(R.id.caption_layout);
    captionLayout.setVisibility(args.getBoolean(CAPTIONS_SHOWN) ? View.VISIBLE : View.GONE);

    ImageView photo = view.findViewById(R.id.photo);
    // Registered on the activity, so the long press menu is built and handled by the activity
    // rather than by this page.
    getActivity().registerForContextMenu(photo);
    // A page that the pager recreates from saved state gets the application's loader.
    if (imageLoader == null) {
      imageLoader = ImageLoader.getInstance(getActivity());
    }
    String path = args.getString(PATH);
    // Tagged before the lookup, so the task that a miss starts finds its path on the view and sets
    // the photo.
    photo.setTag(path);
    BitmapDrawable drawable = imageLoader.getDrawable(path, new ImageLoadTask(photo, path));
    // A cache hit is shown at once and the tag cleared, just as the task does when it delivers.
    if (drawable != null) {
      photo.setImageDrawable(drawable);
      photo.setTag(null);
    }
    return view;
  }

  /** Shows or hides the caption, fading it when animate is set. */
  public void setCaptionVisible(boolean visible, boolean animate) {
    // Written even while no view exists, so the next onCreateView picks up the latest state.
    getArguments().putBoolean(CAPTIONS_SHOWN, visible);
    // Before onCreateView there is no layout; the saved argument alone then decides what the page
    // will show.
    if (captionLayout == null) {
      return;
    }
    if (animate) {
      AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
      // The fade lasts 300 ms; the visibility below is set at once, not when the fade ends.
      fade.setDuration(300);
      captionLayout.startAnimation(fade);
    }
    captionLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
  }
}
