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
 * This class provides access to the layout resource `fw_player_common__view_caption_control.xml`.
 */
public final class FwPlayerCommonViewCaptionControlBinding implements ViewBinding {
  /**
   * The root view of the inflated layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView subtitleOff;

  @NonNull
  public final ImageView subtitleOn;

  private FwPlayerCommonViewCaptionControlBinding(@NonNull View rootView,
      @NonNull ImageView subtitleOff, @NonNull ImageView subtitleOn) {
    this.rootView = rootView;
    this.subtitleOff = subtitleOff;
    this.subtitleOn = subtitleOn;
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
  public static FwPlayerCommonViewCaptionControlBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves id naming the first view for which findChildViewById
    // returned null. subtitle_off is checked before subtitle_on.
    missingId: {
      id = R.id.subtitle_off;
      ImageView subtitleOff = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleOff == null) {
        break missingId;
      }

      id = R.id.subtitle_on;
      ImageView subtitleOn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleOn == null) {
        break missingId;
      }

      return new FwPlayerCommonViewCaptionControlBinding(rootView, subtitleOff, subtitleOn);
    }
    // getResourceName gives the full "package:type/entry" name, so a missing subtitle_on gives a
    // message ending in ":id/subtitle_on".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FwPlayerCommonViewCaptionControlBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The layout's views go straight into parent, and parent becomes the root passed to bind, so a
    // null parent is rejected up front.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.fw_player_common__view_caption_control, parent);
    return bind(parent);
  }
}
