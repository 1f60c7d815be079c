/*
 * Binds the second emojis layout: a LinearLayout root holding the emoji RecyclerView and a close
 * ImageView. It differs from the first emojis binding in its root type and the added close icon.
 * Lookups and failure handling are the same, and every route runs through bind.
 */
package com.zendevia.player.pager.livestreamplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zendevia.player.pager.livestreamplayer.R;

/** View binding of layout fw_livestream_player__view_emojis_v2. */
public final class FwLivestreamPlayerViewEmojisV2Binding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView emojis;

  @NonNull
  public final android.widget.ImageView ivCloseEmoji;

  private FwLivestreamPlayerViewEmojisV2Binding(@NonNull android.widget.LinearLayout rootView, @NonNull androidx.recyclerview.widget.RecyclerView emojis, @NonNull android.widget.ImageView ivCloseEmoji) {
    this.rootView = rootView;
    this.emojis = emojis;
    this.ivCloseEmoji = ivCloseEmoji;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwLivestreamPlayerViewEmojisV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwLivestreamPlayerViewEmojisV2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches here, so the view it returns is the LinearLayout root.
    View root = inflater.inflate(R.layout.fw_livestream_player__view_emojis_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwLivestreamPlayerViewEmojisV2Binding bind(@NonNull View rootView) {
    // id is set before each lookup so that a break leaves it at the missing view's id.
    int id;
    missingId: {
      id = R.id.emojis;
      androidx.recyclerview.widget.RecyclerView emojis = ViewBindings.findChildViewById(rootView, id);
      if (emojis == null) {
        break missingId;
      }

      // This lookup runs only if emojis was found, so when both views are missing the message
      // names emojis.
      id = R.id.iv_close_emoji;
      android.widget.ImageView ivCloseEmoji = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseEmoji == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a root of another type throws a ClassCastException here.
      return new FwLivestreamPlayerViewEmojisV2Binding((android.widget.LinearLayout) rootView, emojis, ivCloseEmoji);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
