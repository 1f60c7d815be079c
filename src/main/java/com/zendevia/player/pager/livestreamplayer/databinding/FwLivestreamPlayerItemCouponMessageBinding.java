/*
 * Holds typed references to a coupon-message row: a ConstraintLayout root with an image view and
 * two text views found by id. inflate creates the row from its layout and hands it to bind. bind
 * looks up each child in a fixed order and either builds the binding or throws
 * NullPointerException naming the first view it could not find.
 */
package com.zendevia.player.pager.livestreamplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zendevia.player.pager.livestreamplayer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FwLivestreamPlayerItemCouponMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView copy;

  @NonNull
  public final AppCompatTextView discountDescription;

  @NonNull
  public final AppCompatTextView useCode;

  @NonNull
  public static FwLivestreamPlayerItemCouponMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwLivestreamPlayerItemCouponMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here and the view is added below, so bind always gets the row, not the
    // parent.
    View root = inflater.inflate(R.layout.fw_livestream_player__item_coupon_message, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent, or addView throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private FwLivestreamPlayerItemCouponMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView copy, @NonNull AppCompatTextView discountDescription,
      @NonNull AppCompatTextView useCode) {
    this.rootView = rootView;
    this.copy = copy;
    this.discountDescription = discountDescription;
    this.useCode = useCode;
  }

  @NonNull
  public static FwLivestreamPlayerItemCouponMessageBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and its id is reported.
    int id;
    // id is assigned before each lookup, so after a break it still holds the failing id. With copy
    // present but discountDescription absent, the exception names discountDescription and useCode
    // is never searched. ViewBindings.findChildViewById returns null for a root that is not a
    // ViewGroup, so such a root is reported as missing copy.
    missingId: {
      id = R.id.copy;
      AppCompatImageView copy = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (copy == null) {
        break missingId;
      }

      id = R.id.discountDescription;
      AppCompatTextView discountDescription = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (discountDescription == null) {
        break missingId;
      }

      id = R.id.useCode;
      AppCompatTextView useCode = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (useCode == null) {
        break missingId;
      }

      // The root is cast only after all three children are found, so a ViewGroup root of the wrong
      // class fails here with ClassCastException instead of the missing-view message.
      return new FwLivestreamPlayerItemCouponMessageBinding((ConstraintLayout) rootView, copy,
          discountDescription, useCode);
    }
    // Resources.getResourceName gives the full "package:type/entry" name, so the message shows the
    // layout id rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
