/*
 * Binds the previous/next video arrows: inflate builds the ConstraintLayout root, optionally adds
 * it to a parent, and hands it to bind. bind fetches both ImageViews through required before
 * returning a binding that exposes them.
 */
package com.zendevia.player.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zendevia.player.common.R;

/**
 * The previous/next arrows of `fw_player_common__next_previous_video.xml`: every field is required, bind throws naming the first view
 * that is missing.
 */
public final class FwPlayerCommonNextPreviousVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgArrowNextVideo;

  @NonNull
  public final ImageView imgArrowPrevVideo;

  private FwPlayerCommonNextPreviousVideoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgArrowNextVideo, @NonNull ImageView imgArrowPrevVideo) {
    this.rootView = rootView;
    this.imgArrowNextVideo = imgArrowNextVideo;
    this.imgArrowPrevVideo = imgArrowPrevVideo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwPlayerCommonNextPreviousVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is passed as false, so the parent only sets layout params; attachToParent true
   * adds the root with addView and then needs a non-null parent.
   */
  @NonNull
  public static FwPlayerCommonNextPreviousVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fw_player_common__next_previous_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwPlayerCommonNextPreviousVideoBinding bind(@NonNull View rootView) {
    // The next arrow is looked up first, so when both arrows are missing the error names
    // img_arrow_next_video; the root cast below assumes a ConstraintLayout root element.
    ImageView imgArrowNextVideo = required(rootView, R.id.img_arrow_next_video);
    ImageView imgArrowPrevVideo = required(rootView, R.id.img_arrow_prev_video);
    return new FwPlayerCommonNextPreviousVideoBinding((ConstraintLayout) rootView, imgArrowNextVideo, imgArrowPrevVideo);
  }

  /**
   * Throws NullPointerException with the id's resource name when the view is absent; a view of the
   * wrong class is caught only by the cast at the assignment in bind.
   */
  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }
}
