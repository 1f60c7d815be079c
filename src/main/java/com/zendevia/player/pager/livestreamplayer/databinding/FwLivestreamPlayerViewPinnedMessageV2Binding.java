/*
 * Binds the second pinned-message layout, which has a copy image and a use-code text beside the
 * message text. inflate parses the layout and hands its root to bind. bind finds the three
 * children by id in a fixed order and returns a binding holding them with the root. If a child is
 * absent, bind throws instead of returning a partly filled object.
 */
package com.zendevia.player.pager.livestreamplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zendevia.player.pager.livestreamplayer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FwLivestreamPlayerViewPinnedMessageV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; the root ConstraintLayout doubles as the container.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final AppCompatImageView copy;

  @NonNull
  public final AppCompatTextView tvMessage;

  @NonNull
  public final AppCompatTextView useCode;

  private FwLivestreamPlayerViewPinnedMessageV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull AppCompatImageView copy,
      @NonNull AppCompatTextView tvMessage, @NonNull AppCompatTextView useCode) {
    this.rootView = rootView;
    this.container = container;
    this.copy = copy;
    this.tvMessage = tvMessage;
    this.useCode = useCode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwLivestreamPlayerViewPinnedMessageV2Binding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwLivestreamPlayerViewPinnedMessageV2Binding inflate(
      @NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root's layout params come from it, while attachToParent false defers
    // attaching to the explicit addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fw_livestream_player__view_pinned_message_v2, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwLivestreamPlayerViewPinnedMessageV2Binding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order copy, tv_message, useCode, and the first null breaks out with id
    // left at that lookup. So if copy is missing, the error names copy even when the other two are
    // also absent.
    missingId: {
      // Casting the root first means a root of the wrong type throws ClassCastException rather
      // than the missing-view exception.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.copy;
      AppCompatImageView copy = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (copy == null) {
        break missingId;
      }

      id = R.id.tv_message;
      AppCompatTextView tvMessage = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.useCode;
      AppCompatTextView useCode = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (useCode == null) {
        break missingId;
      }

      return new FwLivestreamPlayerViewPinnedMessageV2Binding((ConstraintLayout) rootView, container,
          copy, tvMessage, useCode);
    }
    // Only a break reaches this point, so id always names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
