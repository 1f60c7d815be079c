/*
 * Wraps the user tile layout and holds typed references to its root FrameLayout and nine child
 * views. The inflate overloads always inflate detached, add the root to the parent themselves when
 * asked, and then hand the root to bind. bind looks up every required child by id in a fixed
 * order. If any child is missing, it throws a NullPointerException that names the first id it
 * could not find, so a binding never exists with a missing view.
 */
package com.zendevia.livestream.multihost.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendevia.livestream.multihost.R;

public final class FwMultihostUserViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView debugUserId;

  @NonNull
  public final Guideline fwMultihostBottomGuideline;

  @NonNull
  public final Guideline fwMultihostEndGuideline;

  @NonNull
  public final Guideline fwMultihostStartGuideline;

  @NonNull
  public final Guideline fwMultihostTopGuideline;

  @NonNull
  public final CardView userCard;

  @NonNull
  public final AppCompatTextView userInitial;

  @NonNull
  public final AppCompatTextView userUsername;

  @NonNull
  public final FrameLayout userVideo;

  private FwMultihostUserViewBinding(@NonNull FrameLayout rootView, @NonNull TextView debugUserId,
      @NonNull Guideline fwMultihostBottomGuideline, @NonNull Guideline fwMultihostEndGuideline,
      @NonNull Guideline fwMultihostStartGuideline, @NonNull Guideline fwMultihostTopGuideline,
      @NonNull CardView userCard, @NonNull AppCompatTextView userInitial,
      @NonNull AppCompatTextView userUsername, @NonNull FrameLayout userVideo) {
    this.rootView = rootView;
    this.debugUserId = debugUserId;
    this.fwMultihostBottomGuideline = fwMultihostBottomGuideline;
    this.fwMultihostEndGuideline = fwMultihostEndGuideline;
    this.fwMultihostStartGuideline = fwMultihostStartGuideline;
    this.fwMultihostTopGuideline = fwMultihostTopGuideline;
    this.userCard = userCard;
    this.userInitial = userInitial;
    this.userUsername = userUsername;
    this.userVideo = userVideo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwMultihostUserViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container, and the caller must attach
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwMultihostUserViewBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so parent only supplies layout params here. When
    // attachToParent is true, parent must be non-null or addView fails.
    View root = inflater.inflate(R.layout.fw_multihost__user_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwMultihostUserViewBinding bind(@NonNull View rootView) {
    // Holds the id of the latest lookup, so after a break it names exactly the view that was
    // missing.
    int id;
    // Each null lookup breaks out of this labeled block to the error path below. Only a complete
    // set of views reaches the return inside it.
    missingId: {
      id = R.id.debug_user_id;
      TextView debugUserId = ViewBindings.findChildViewById(rootView, id);
      if (debugUserId == null) {
        break missingId;
      }

      id = R.id.fw_multihost__bottomGuideline;
      Guideline fwMultihostBottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (fwMultihostBottomGuideline == null) {
        break missingId;
      }

      id = R.id.fw_multihost__endGuideline;
      Guideline fwMultihostEndGuideline = ViewBindings.findChildViewById(rootView, id);
      if (fwMultihostEndGuideline == null) {
        break missingId;
      }

      id = R.id.fw_multihost__startGuideline;
      Guideline fwMultihostStartGuideline = ViewBindings.findChildViewById(rootView, id);
      if (fwMultihostStartGuideline == null) {
        break missingId;
      }

      id = R.id.fw_multihost__topGuideline;
      Guideline fwMultihostTopGuideline = ViewBindings.findChildViewById(rootView, id);
      if (fwMultihostTopGuideline == null) {
        break missingId;
      }

      id = R.id.user_card;
      CardView userCard = ViewBindings.findChildViewById(rootView, id);
      if (userCard == null) {
        break missingId;
      }

      id = R.id.user_initial;
      AppCompatTextView userInitial = ViewBindings.findChildViewById(rootView, id);
      if (userInitial == null) {
        break missingId;
      }

      id = R.id.user_username;
      AppCompatTextView userUsername = ViewBindings.findChildViewById(rootView, id);
      if (userUsername == null) {
        break missingId;
      }

      id = R.id.user_video;
      FrameLayout userVideo = ViewBindings.findChildViewById(rootView, id);
      if (userVideo == null) {
        break missingId;
      }

      // rootView must really be a FrameLayout, or this cast throws ClassCastException even when
      // every child was found.
      return new FwMultihostUserViewBinding((FrameLayout) rootView, debugUserId,
          fwMultihostBottomGuideline, fwMultihostEndGuideline, fwMultihostStartGuideline,
          fwMultihostTopGuideline, userCard, userInitial, userUsername, userVideo);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
