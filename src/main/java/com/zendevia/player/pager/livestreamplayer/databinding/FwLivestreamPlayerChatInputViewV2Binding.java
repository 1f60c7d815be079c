/*
 * Binds the second chat input layout. Its LinearLayout root holds an EmojisViewV2 panel, the text
 * field, and three ImageViews for emoji, send and username update. Callers use either inflate
 * overload or pass an existing view to bind; every route ends in bind. bind resolves the five
 * children in declaration order and builds the binding only when all of them exist. Unlike the
 * first chat input binding, this one adds the emoji panel and the username icon, and it uses an
 * ImageView rather than a TextView for sending.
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

/** View binding of layout fw_livestream_player__chat_input_view_v2. */
public final class FwLivestreamPlayerChatInputViewV2Binding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  /**
   * This field has a custom view type. A view of any other class at emojisView fails with a
   * ClassCastException in bind rather than with the missing-view message.
   */
  @NonNull
  public final com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.emoji.EmojisViewV2 emojisView;

  @NonNull
  public final androidx.appcompat.widget.AppCompatEditText etChatInput;

  @NonNull
  public final android.widget.ImageView ivEmoji;

  @NonNull
  public final android.widget.ImageView ivSendMessage;

  @NonNull
  public final android.widget.ImageView ivUpdateUsername;

  private FwLivestreamPlayerChatInputViewV2Binding(@NonNull android.widget.LinearLayout rootView, @NonNull com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.emoji.EmojisViewV2 emojisView, @NonNull androidx.appcompat.widget.AppCompatEditText etChatInput, @NonNull android.widget.ImageView ivEmoji, @NonNull android.widget.ImageView ivSendMessage, @NonNull android.widget.ImageView ivUpdateUsername) {
    this.rootView = rootView;
    this.emojisView = emojisView;
    this.etChatInput = etChatInput;
    this.ivEmoji = ivEmoji;
    this.ivSendMessage = ivSendMessage;
    this.ivUpdateUsername = ivUpdateUsername;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwLivestreamPlayerChatInputViewV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwLivestreamPlayerChatInputViewV2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false is always passed to the inflater, and attaching happens on the next lines, so the view
    // handed to bind is the LinearLayout root itself.
    View root = inflater.inflate(R.layout.fw_livestream_player__chat_input_view_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwLivestreamPlayerChatInputViewV2Binding bind(@NonNull View rootView) {
    int id;
    // The order of lookups is emojisView, et_chat_input, iv_emoji, iv_send_message, then
    // iv_update_username. The first null stops the search, so the views after it are never looked
    // up and the message names only that first missing id.
    missingId: {
      id = R.id.emojisView;
      com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.emoji.EmojisViewV2 emojisView = ViewBindings.findChildViewById(rootView, id);
      if (emojisView == null) {
        break missingId;
      }

      id = R.id.et_chat_input;
      androidx.appcompat.widget.AppCompatEditText etChatInput = ViewBindings.findChildViewById(rootView, id);
      if (etChatInput == null) {
        break missingId;
      }

      id = R.id.iv_emoji;
      android.widget.ImageView ivEmoji = ViewBindings.findChildViewById(rootView, id);
      if (ivEmoji == null) {
        break missingId;
      }

      id = R.id.iv_send_message;
      android.widget.ImageView ivSendMessage = ViewBindings.findChildViewById(rootView, id);
      if (ivSendMessage == null) {
        break missingId;
      }

      id = R.id.iv_update_username;
      android.widget.ImageView ivUpdateUsername = ViewBindings.findChildViewById(rootView, id);
      if (ivUpdateUsername == null) {
        break missingId;
      }

      // Execution reaches this line only when all five lookups succeeded; a root that is not a
      // LinearLayout makes the cast throw.
      return new FwLivestreamPlayerChatInputViewV2Binding((android.widget.LinearLayout) rootView, emojisView, etChatInput, ivEmoji, ivSendMessage, ivUpdateUsername);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
