/*
 * Binds the chat input layout: a FrameLayout root holding an AppCompatEditText, an emoji ImageView
 * and a send TextView. Both inflate overloads funnel into bind. bind looks up each child by id in
 * a fixed order and throws a NullPointerException naming the first id it cannot find. The fields
 * are final and set once, so a binding always refers to the views of one inflated tree.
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

/** View binding of layout fw_livestream_player__chat_input_view. */
public final class FwLivestreamPlayerChatInputViewBinding implements ViewBinding {
  @NonNull
  private final android.widget.FrameLayout rootView;

  @NonNull
  public final androidx.appcompat.widget.AppCompatEditText etChatInput;

  @NonNull
  public final android.widget.ImageView ivEmoji;

  @NonNull
  public final android.widget.TextView tvSendMessage;

  private FwLivestreamPlayerChatInputViewBinding(@NonNull android.widget.FrameLayout rootView, @NonNull androidx.appcompat.widget.AppCompatEditText etChatInput, @NonNull android.widget.ImageView ivEmoji, @NonNull android.widget.TextView tvSendMessage) {
    this.rootView = rootView;
    this.etChatInput = etChatInput;
    this.ivEmoji = ivEmoji;
    this.tvSendMessage = tvSendMessage;
  }

  @Override
  @NonNull
  public android.widget.FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwLivestreamPlayerChatInputViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwLivestreamPlayerChatInputViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated detached so that root is the layout's own root rather than the
    // parent; any requested attaching is done by hand on the next lines.
    View root = inflater.inflate(R.layout.fw_livestream_player__chat_input_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwLivestreamPlayerChatInputViewBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup failed.
    int id;
    // Any null lookup breaks out of this block, so the code after the block runs only when a view
    // is missing.
    missingId: {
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

      id = R.id.tv_send_message;
      android.widget.TextView tvSendMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvSendMessage == null) {
        break missingId;
      }

      return new FwLivestreamPlayerChatInputViewBinding((android.widget.FrameLayout) rootView, etChatInput, ivEmoji, tvSendMessage);
    }
    // For example, with iv_emoji absent, id was last set to R.id.iv_emoji before the break, so the
    // message names that id and tv_send_message is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
