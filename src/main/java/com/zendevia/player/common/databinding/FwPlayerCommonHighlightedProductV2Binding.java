/*
 * Binds the highlighted-product card: inflate creates the LinearLayout root from the layout
 * resource in the livestream player's R class, optionally adds it to a parent, and hands it to
 * bind. bind looks up the image and four text views in a fixed order. It either returns a binding
 * holding all five views or throws naming the first one that is absent.
 */
package com.zendevia.player.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zendevia.player.pager.livestreamplayer.R;

/** View binding of layout fw_player_common__highlighted_product_v2. */
public final class FwPlayerCommonHighlightedProductV2Binding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.ImageView ivProductImage;

  @NonNull
  public final android.widget.TextView tvProductTitle;

  @NonNull
  public final android.widget.TextView tvPrice;

  @NonNull
  public final android.widget.TextView tvOriginalPrice;

  @NonNull
  public final android.widget.TextView tvDiscount;

  private FwPlayerCommonHighlightedProductV2Binding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.ImageView ivProductImage, @NonNull android.widget.TextView tvProductTitle, @NonNull android.widget.TextView tvPrice, @NonNull android.widget.TextView tvOriginalPrice, @NonNull android.widget.TextView tvDiscount) {
    this.rootView = rootView;
    this.ivProductImage = ivProductImage;
    this.tvProductTitle = tvProductTitle;
    this.tvPrice = tvPrice;
    this.tvOriginalPrice = tvOriginalPrice;
    this.tvDiscount = tvDiscount;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwPlayerCommonHighlightedProductV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, if any, goes to the inflater with attachToRoot false, so the root takes its layout
   * params from it but is added only through addView; attachToParent true therefore needs a
   * non-null parent.
   */
  @NonNull
  public static FwPlayerCommonHighlightedProductV2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fw_player_common__highlighted_product_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwPlayerCommonHighlightedProductV2Binding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block while id still holds the view just searched for,
    // so the message below names exactly that view; if ivProductImage and tvProductTitle are found
    // but tvPrice is not, id is R.id.tvPrice.
    missingId: {
      id = R.id.ivProductImage;
      android.widget.ImageView ivProductImage = ViewBindings.findChildViewById(rootView, id);
      if (ivProductImage == null) {
        break missingId;
      }

      id = R.id.tvProductTitle;
      android.widget.TextView tvProductTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvProductTitle == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      android.widget.TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvOriginalPrice;
      android.widget.TextView tvOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalPrice == null) {
        break missingId;
      }

      id = R.id.tvDiscount;
      android.widget.TextView tvDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscount == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the cast assumes the layout's root element
      // is a LinearLayout and throws ClassCastException otherwise.
      return new FwPlayerCommonHighlightedProductV2Binding((android.widget.LinearLayout) rootView, ivProductImage, tvProductTitle, tvPrice, tvOriginalPrice, tvDiscount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
