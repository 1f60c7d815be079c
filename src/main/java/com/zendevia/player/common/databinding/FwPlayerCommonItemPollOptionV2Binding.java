/*
 * Binds the single TextView of a poll option row: inflate builds the FrameLayout root, optionally
 * adds it to a parent, and hands it to bind, which fetches the option view through the shared
 * required lookup.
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
 * A poll option row (V2) `fw_player_common__item_poll_option_v2.xml`: every field is required, bind throws naming the first view
 * that is missing.
 */
public final class FwPlayerCommonItemPollOptionV2Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView option;

  private FwPlayerCommonItemPollOptionV2Binding(@NonNull FrameLayout rootView, @NonNull TextView option) {
    this.rootView = rootView;
    this.option = option;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwPlayerCommonItemPollOptionV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false, so the parent only supplies layout params; when attachToParent
   * is true the root is added with addView, so parent must not be null then.
   */
  @NonNull
  public static FwPlayerCommonItemPollOptionV2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fw_player_common__item_poll_option_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwPlayerCommonItemPollOptionV2Binding bind(@NonNull View rootView) {
    TextView option = required(rootView, R.id.option);
    return new FwPlayerCommonItemPollOptionV2Binding((FrameLayout) rootView, option);
  }

  /**
   * Throws at a missing id, naming its resource; the generic result is cast where bind assigns it,
   * so a view of another class fails there with ClassCastException.
   */
  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }
}
