/*
 * Wraps the merge layout that holds the ExoPlayer PlayerView, so the layout has no root view of
 * its own. inflate adds the layout's children straight into the given parent and then binds
 * against that parent, which becomes getRoot(). bind looks up only the player view and throws if
 * it is absent.
 */
package com.zendevia.player.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;
import com.zendevia.player.common.R;

/**
 * This class provides access to the layout resource `fw_player_common__auto_player_view.xml` (a merge layout).
 */
public final class FwPlayerCommonAutoPlayerViewBinding implements ViewBinding {
  /**
   * Holds the view passed to bind; when the binding is built through inflate, this is the parent
   * that received the merged children, not a view from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final PlayerView videoPlayerView;

  private FwPlayerCommonAutoPlayerViewBinding(@NonNull View rootView, @NonNull PlayerView videoPlayerView) {
    this.rootView = rootView;
    this.videoPlayerView = videoPlayerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FwPlayerCommonAutoPlayerViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.fw_player_common__auto_player_view, parent);
    return bind(parent);
  }

  @NonNull
  public static FwPlayerCommonAutoPlayerViewBinding bind(@NonNull View rootView) {
    PlayerView videoPlayerView = ViewBindings.findChildViewById(rootView, R.id.video_player_view);
    if (videoPlayerView == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.video_player_view)));
    }
    return new FwPlayerCommonAutoPlayerViewBinding(rootView, videoPlayerView);
  }
}
