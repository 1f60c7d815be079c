package com.zendevia.player.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.zendevia.player.common.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * This class provides access to the layout resource `fw_player_common__view_mute_control.xml`.
 */
public final class FwPlayerCommonViewMuteControlBinding implements ViewBinding {
  /**
   * The root view of the inflated layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView icon;

  private FwPlayerCommonViewMuteControlBinding(@NonNull View rootView, @NonNull ImageView icon) {
    this.rootView = rootView;
    this.icon = icon;
  }

  /**
   * Provides access to the root view of the inflated layout.
   *
   * @return the root view of the inflated layout.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FwPlayerCommonViewMuteControlBinding bind(@NonNull View rootView) {
    int id;
    // Only one view is required, so a null from findChildViewById always yields a message naming icon, ending
    // in ":id/icon".
    missingId: {
      id = R.id.icon;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      return new FwPlayerCommonViewMuteControlBinding(rootView, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FwPlayerCommonViewMuteControlBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The layout's views are added straight into parent, which then serves as the root for bind,
    // so a null parent is rejected with "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.fw_player_common__view_mute_control, parent);
    return bind(parent);
  }
}
