/*
 * Binds the access-code gateway layout: a FrameLayout root holding a button, an editable field, a
 * container, a lock image, a progress bar and a label. Either inflate overload inflates the layout
 * without attaching it, adds the root to parent only when attachToParent is true, and hands it to
 * bind. bind looks up the six child views by id and stops with NullPointerException at the first
 * missing one. On success the private constructor stores them as public final fields alongside the
 * root.
 */
package com.zendevia.player.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zendevia.player.common.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * This class provides access to the layout resource `fw_player_common__view_gateway.xml`.
 */
public final class FwPlayerCommonViewGatewayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton btnEnter;

  @NonNull
  public final AppCompatEditText etAccessCode;

  @NonNull
  public final ConstraintLayout gatewayContainer;

  @NonNull
  public final ImageView ivLock;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView tvLabel;

  private FwPlayerCommonViewGatewayBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton btnEnter, @NonNull AppCompatEditText etAccessCode,
      @NonNull ConstraintLayout gatewayContainer, @NonNull ImageView ivLock,
      @NonNull ProgressBar progress, @NonNull TextView tvLabel) {
    this.rootView = rootView;
    this.btnEnter = btnEnter;
    this.etAccessCode = etAccessCode;
    this.gatewayContainer = gatewayContainer;
    this.ivLock = ivLock;
    this.progress = progress;
    this.tvLabel = tvLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwPlayerCommonViewGatewayBinding bind(@NonNull View rootView) {
    // Views are checked in field order, btnEnter through tvLabel. id is set before each lookup, so
    // a break leaves it naming the first view for which findChildViewById returned null, and later views are
    // not looked up.
    int id;
    missingId: {
      id = R.id.btnEnter;
      AppCompatButton btnEnter = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (btnEnter == null) {
        break missingId;
      }

      id = R.id.etAccessCode;
      AppCompatEditText etAccessCode = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
      if (etAccessCode == null) {
        break missingId;
      }

      id = R.id.gatewayContainer;
      ConstraintLayout gatewayContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (gatewayContainer == null) {
        break missingId;
      }

      id = R.id.ivLock;
      ImageView ivLock = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      TextView tvLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      // The root is cast only after all six lookups succeed, so a root of the wrong type surfaces
      // as ClassCastException rather than as the missing-view message.
      return new FwPlayerCommonViewGatewayBinding((FrameLayout) rootView, btnEnter, etAccessCode,
          gatewayContainer, ivLock, progress, tvLabel);
    }
    // The resource name has the form package:type/entry. For example, if etAccessCode is absent,
    // id still holds R.id.etAccessCode and the message ends in ":id/etAccessCode";
    // gatewayContainer, ivLock, progress and tvLabel were never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FwPlayerCommonViewGatewayBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no layout params from a parent and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwPlayerCommonViewGatewayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, inflate returns the layout's own root rather than parent, and
    // bind needs that root as a FrameLayout. When a parent is given, it only supplies layout
    // params.
    View root = inflater.inflate(R.layout.fw_player_common__view_gateway, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return FwPlayerCommonViewGatewayBinding.bind(root);
  }
}
