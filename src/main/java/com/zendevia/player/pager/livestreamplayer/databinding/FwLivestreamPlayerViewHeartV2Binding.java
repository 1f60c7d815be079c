/*
 * Binds a layout that brings no root of its own: inflate adds its views straight into the supplied
 * parent, then binds that parent, so getRoot returns the parent. bind needs a heart_count TextView
 * and a heart_image ImageView among the root's descendants and throws a NullPointerException
 * naming the first id it cannot find.
 */
package com.zendevia.player.pager.livestreamplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zendevia.player.pager.livestreamplayer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FwLivestreamPlayerViewHeartV2Binding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView heartCount;

  @NonNull
  public final ImageView heartImage;

  private FwLivestreamPlayerViewHeartV2Binding(@NonNull View rootView,
      @NonNull TextView heartCount, @NonNull ImageView heartImage) {
    this.rootView = rootView;
    this.heartCount = heartCount;
    this.heartImage = heartImage;
  }

  @NonNull
  @Override
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FwLivestreamPlayerViewHeartV2Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked before heart_image, so if both are missing the message names heart_count.
      id = R.id.heart_count;
      TextView heartCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (heartCount == null) {
        break missingId;
      }

      id = R.id.heart_image;
      ImageView heartImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (heartImage == null) {
        break missingId;
      }

      return new FwLivestreamPlayerViewHeartV2Binding(rootView, heartCount, heartImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The only inflate overload, and parent is mandatory because the inflated views are placed
   * directly in it.
   */
  @NonNull
  public static FwLivestreamPlayerViewHeartV2Binding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent and returns parent, which is why bind is called
    // on parent and the return value is ignored.
    inflater.inflate(R.layout.fw_livestream_player__view_heart_v2, parent);
    return bind(parent);
  }
}
