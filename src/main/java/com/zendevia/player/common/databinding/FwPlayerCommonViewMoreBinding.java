/*
 * Binds the "more" layout: a ConstraintLayout root with an ImageView and a LiveBadgeLogoView from
 * the uikit widget package. inflate creates the layout detached, adds it to parent only on
 * request, then calls bind. bind requires both children and throws NullPointerException naming the
 * first one that is missing.
 */
package com.zendevia.player.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zendevia.player.common.R;
import com.zendevia.uikit.widget.LiveBadgeLogoView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * This class provides access to the layout resource `fw_player_common__view_more.xml`.
 */
public final class FwPlayerCommonViewMoreBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgMore;

  @NonNull
  public final LiveBadgeLogoView liveLogoBadge;

  private FwPlayerCommonViewMoreBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgMore, @NonNull LiveBadgeLogoView liveLogoBadge) {
    this.rootView = rootView;
    this.imgMore = imgMore;
    this.liveLogoBadge = liveLogoBadge;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwPlayerCommonViewMoreBinding bind(@NonNull View rootView) {
    int id;
    // img_more is checked before live_logo_badge, and id is assigned before each lookup. A missing
    // live_logo_badge, for example, leaves id on R.id.live_logo_badge, so the message ends in
    // ":id/live_logo_badge".
    missingId: {
      id = R.id.img_more;
      ImageView imgMore = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgMore == null) {
        break missingId;
      }

      id = R.id.live_logo_badge;
      LiveBadgeLogoView liveLogoBadge = (LiveBadgeLogoView) ViewBindings.findChildViewById(rootView, id);
      if (liveLogoBadge == null) {
        break missingId;
      }

      // The root is cast only here, so a wrong root type is reported only after both children were
      // found.
      return new FwPlayerCommonViewMoreBinding((ConstraintLayout) rootView, imgMore, liveLogoBadge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FwPlayerCommonViewMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwPlayerCommonViewMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fw_player_common__view_more, parent, false);
    // The view is added after inflation, so the binding is built from the inflated root whether or
    // not it is attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return FwPlayerCommonViewMoreBinding.bind(root);
  }
}
