/*
 * Binds the completed-livestream screen. Its ConstraintLayout root holds a thumbnail, a blur
 * layer, two hint texts, a live badge, a close icon, a PiP-aware container and an included
 * previous/next layout. The constructor resolves each view by calling findViewById on the root,
 * which ties every field to this one inflated tree.
 */
package com.zendevia.player.pager.livestreamplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.zendevia.player.common.databinding.FwPlayerCommonNextPreviousVideoBinding;
import com.zendevia.player.common.pip.PipAwareConstraintLayout;
import com.zendevia.player.pager.livestreamplayer.R;
import com.zendevia.uikit.FireworkImageView;
import com.zendevia.uikit.widget.LiveBadgeLogoView;

/** Binding of fw_livestream_player__fragment_completed: poster, blur layer, hints, live-ended badge, close and prev/next arrows. */
public final class FwLivestreamPlayerFragmentCompletedBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;
  @NonNull public final FireworkImageView thumbnail;
  @NonNull public final View blurlayer;
  @NonNull public final TextView centerHint;
  @NonNull public final LiveBadgeLogoView liveEndBadge;
  @NonNull public final TextView logoHint;
  @NonNull public final ImageView imgClose;
  @NonNull public final PipAwareConstraintLayout pipAwareContainer;
  /**
   * This field is a nested binding for the included layout, not a view; its views are reached
   * through this object.
   */
  @NonNull public final FwPlayerCommonNextPreviousVideoBinding previousNextVideoLayout;

  private FwLivestreamPlayerFragmentCompletedBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
    thumbnail = rootView.findViewById(R.id.thumbnail);
    blurlayer = rootView.findViewById(R.id.blurlayer);
    centerHint = rootView.findViewById(R.id.centerHint);
    liveEndBadge = rootView.findViewById(R.id.liveEndBadge);
    logoHint = rootView.findViewById(R.id.logoHint);
    imgClose = rootView.findViewById(R.id.imgClose);
    pipAwareContainer = rootView.findViewById(R.id.pip_aware_container);
    // The include is looked up by its previous_next_video_layout id, and the view found is handed
    // to the other binding's bind.
    previousNextVideoLayout = FwPlayerCommonNextPreviousVideoBinding.bind(rootView.findViewById(R.id.previous_next_video_layout));
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwLivestreamPlayerFragmentCompletedBinding inflate(@NonNull LayoutInflater inflater) {
    // inflate is the only entry point. It always inflates without a parent, so the root's XML
    // layout params are not applied until a container adds the root with params of its own.
    return new FwLivestreamPlayerFragmentCompletedBinding(
        (ConstraintLayout) inflater.inflate(R.layout.fw_livestream_player__fragment_completed, null, false));
  }
}
