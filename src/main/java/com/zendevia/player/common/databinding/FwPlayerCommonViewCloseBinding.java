/*
 * Binds the close-button layout, whose root is itself the single ImageView exposed as imgClose.
 * inflate inflates the layout without attaching it, adds the root to parent only on request, and
 * passes it to bind, which casts the root and stores it as both rootView and imgClose.
 */
package com.zendevia.player.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendevia.player.common.R;

import androidx.viewbinding.ViewBinding;

/**
 * This class provides access to the layout resource `fw_player_common__view_close.xml`.
 */
public final class FwPlayerCommonViewCloseBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView imgClose;

  private FwPlayerCommonViewCloseBinding(@NonNull ImageView rootView,
      @NonNull ImageView imgClose) {
    this.rootView = rootView;
    this.imgClose = imgClose;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static FwPlayerCommonViewCloseBinding bind(@NonNull View rootView) {
    // Only a null root is rejected by name here; a root that is not an ImageView fails on the cast
    // below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ImageView imgClose = (ImageView) rootView;

    // rootView and imgClose end up as the same object, so getRoot() and imgClose return one view.
    return new FwPlayerCommonViewCloseBinding((ImageView) rootView, imgClose);
  }

  @NonNull
  public static FwPlayerCommonViewCloseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwPlayerCommonViewCloseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fw_player_common__view_close, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return FwPlayerCommonViewCloseBinding.bind(root);
  }
}
