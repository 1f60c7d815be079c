/*
 * Holds the option rows card: a FrameLayout root, the card view and the RecyclerView of rows. It
 * is bound on its own through inflate, or from the option sheet's binding, which passes in the
 * included view. Either way bind resolves both children before the instance exists.
 */
package com.zendevia.player.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zendevia.player.pager.R;

/**
 * The option rows card of the option sheet `fw_player_pager__layout_option_menu.xml`: every field is required, bind throws naming the first view
 * that is missing.
 */
public final class FwPlayerPagerLayoutOptionMenuBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as a plain View, so any view carrying this id satisfies bind.
   */
  @NonNull
  public final View menuCard;

  @NonNull
  public final RecyclerView menuRecyclerView;

  private FwPlayerPagerLayoutOptionMenuBinding(@NonNull FrameLayout rootView, @NonNull View menuCard, @NonNull RecyclerView menuRecyclerView) {
    this.rootView = rootView;
    this.menuCard = menuCard;
    this.menuRecyclerView = menuRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwPlayerPagerLayoutOptionMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwPlayerPagerLayoutOptionMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned root is this layout's own. It is added to the parent by
    // hand when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fw_player_pager__layout_option_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwPlayerPagerLayoutOptionMenuBinding bind(@NonNull View rootView) {
    View menuCard = required(rootView, R.id.menuCard);
    RecyclerView menuRecyclerView = required(rootView, R.id.menuRecyclerView);
    // The root is cast to FrameLayout, so an included or inflated root of another type fails here.
    return new FwPlayerPagerLayoutOptionMenuBinding((FrameLayout) rootView, menuCard, menuRecyclerView);
  }

  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // getResourceName gives the id's full package:type/name form, so the message points at the
      // exact resource.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }
}
