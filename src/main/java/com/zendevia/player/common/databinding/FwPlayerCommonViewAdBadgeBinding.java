/*
 * Binds the ad badge layout, a FrameLayout around one TextView: inflate creates the root,
 * optionally adds it to the parent, and bind finds the badge or throws naming the missing id.
 */
package com.zendevia.player.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendevia.player.common.R;

/**
 * This class provides access to the layout resource `fw_player_common__view_ad_badge.xml`.
 */
public final class FwPlayerCommonViewAdBadgeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView adBadge;

  private FwPlayerCommonViewAdBadgeBinding(@NonNull FrameLayout rootView, @NonNull TextView adBadge) {
    this.rootView = rootView;
    this.adBadge = adBadge;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Only this three-argument inflate exists; the parent supplies layout params, and when
   * attachToParent is true it must be non-null because the root is added by addView.
   */
  @NonNull
  public static FwPlayerCommonViewAdBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fw_player_common__view_ad_badge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwPlayerCommonViewAdBadgeBinding bind(@NonNull View rootView) {
    TextView adBadge = ViewBindings.findChildViewById(rootView, R.id.ad_badge);
    if (adBadge == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.ad_badge)));
    }
    // The cast assumes the layout's root element is a FrameLayout; any other class fails with
    // ClassCastException.
    return new FwPlayerCommonViewAdBadgeBinding((FrameLayout) rootView, adBadge);
  }
}
