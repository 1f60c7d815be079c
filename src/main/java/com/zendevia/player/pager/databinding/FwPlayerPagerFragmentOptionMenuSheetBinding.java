/*
 * Holds the option sheet's views: a ConstraintLayout root, a back button, logo views, a caption
 * and an included options card. bind resolves the views in declaration order and passes the
 * included layout's view to FwPlayerPagerLayoutOptionMenuBinding.bind, so the nested binding's
 * checks run inside this one.
 */
package com.zendevia.player.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zendevia.player.pager.R;
import com.zendevia.uikit.widget.LiveBadgeLogoView;

/**
 * The option sheet `fw_player_pager__fragment_option_menu_sheet.xml`: every field is required, bind throws naming the first view
 * that is missing.
 */
public final class FwPlayerPagerFragmentOptionMenuSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final LiveBadgeLogoView imgLogoWithBadge;

  @NonNull
  public final ImageView ivPoweredBy;

  /**
   * A binding rather than a view: the card's root, menuCard and list are reached through it.
   */
  @NonNull
  public final FwPlayerPagerLayoutOptionMenuBinding moreOptionsContainer;

  @NonNull
  public final TextView tvCaption;

  private FwPlayerPagerFragmentOptionMenuSheetBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnBack, @NonNull ConstraintLayout container, @NonNull ImageView imgLogo, @NonNull LiveBadgeLogoView imgLogoWithBadge, @NonNull ImageView ivPoweredBy, @NonNull FwPlayerPagerLayoutOptionMenuBinding moreOptionsContainer, @NonNull TextView tvCaption) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.container = container;
    this.imgLogo = imgLogo;
    this.imgLogoWithBadge = imgLogoWithBadge;
    this.ivPoweredBy = ivPoweredBy;
    this.moreOptionsContainer = moreOptionsContainer;
    this.tvCaption = tvCaption;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwPlayerPagerFragmentOptionMenuSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwPlayerPagerFragmentOptionMenuSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives this layout's root, not the parent. It is added
    // afterwards only when asked, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fw_player_pager__fragment_option_menu_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwPlayerPagerFragmentOptionMenuSheetBinding bind(@NonNull View rootView) {
    // Checked in this order, so when several views are missing the exception names the earliest
    // one here, for example btnBack before tvCaption.
    TextView btnBack = required(rootView, R.id.btnBack);
    ConstraintLayout container = required(rootView, R.id.container);
    ImageView imgLogo = required(rootView, R.id.imgLogo);
    LiveBadgeLogoView imgLogoWithBadge = required(rootView, R.id.imgLogoWithBadge);
    ImageView ivPoweredBy = required(rootView, R.id.ivPoweredBy);
    View moreOptionsContainerView = required(rootView, R.id.moreOptionsContainer);
    // The nested bind throws for a missing menuCard or menuRecyclerView, and a non-FrameLayout
    // included root fails its cast, both before tvCaption is looked up.
    FwPlayerPagerLayoutOptionMenuBinding moreOptionsContainer = FwPlayerPagerLayoutOptionMenuBinding.bind(moreOptionsContainerView);
    TextView tvCaption = required(rootView, R.id.tvCaption);
    return new FwPlayerPagerFragmentOptionMenuSheetBinding((ConstraintLayout) rootView, btnBack, container, imgLogo, imgLogoWithBadge, ivPoweredBy, moreOptionsContainer, tvCaption);
  }

  private static <T extends View> T required(View rootView, int id) {
    // findChildViewById searches the root's descendants, not the root itself. T is taken unchecked
    // from the assignment, so a view of the wrong class fails at the calling line with
    // ClassCastException.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }
}
