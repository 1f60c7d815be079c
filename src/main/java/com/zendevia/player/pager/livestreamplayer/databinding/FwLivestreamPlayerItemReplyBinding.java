/*
 * Binds a reply row: a LinearLayout root holding the message text, a quote indicator, a reply
 * container with its own text and indicator, and a visibility text view. inflate builds the row
 * and passes it to bind. bind checks six child ids in a fixed order, exposes the root a second
 * time as messageWithReply, and throws NullPointerException naming the first id it cannot find.
 * Every field is final and set once in the private constructor, so a binding keeps the same views
 * for its whole life.
 */
package com.zendevia.player.pager.livestreamplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.zendevia.player.pager.livestreamplayer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FwLivestreamPlayerItemReplyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView messageContent;

  @NonNull
  public final LinearLayout messageWithReply;

  @NonNull
  public final AppCompatImageView quoteIndicator;

  @NonNull
  public final LinearLayout replyContainer;

  @NonNull
  public final AppCompatTextView replyContent;

  @NonNull
  public final AppCompatImageView replyIndicator;

  @NonNull
  public final AppCompatTextView visibility;

  @NonNull
  public static FwLivestreamPlayerItemReplyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwLivestreamPlayerItemReplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the inflater returns the row itself, which bind needs, and the parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.fw_livestream_player__item_reply, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  private FwLivestreamPlayerItemReplyBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView messageContent, @NonNull LinearLayout messageWithReply,
      @NonNull AppCompatImageView quoteIndicator, @NonNull LinearLayout replyContainer,
      @NonNull AppCompatTextView replyContent, @NonNull AppCompatImageView replyIndicator,
      @NonNull AppCompatTextView visibility) {
    this.rootView = rootView;
    this.messageContent = messageContent;
    this.messageWithReply = messageWithReply;
    this.quoteIndicator = quoteIndicator;
    this.replyContainer = replyContainer;
    this.replyContent = replyContent;
    this.replyIndicator = replyIndicator;
    this.visibility = visibility;
  }

  @NonNull
  public static FwLivestreamPlayerItemReplyBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and its id is reported.
    int id;
    // Children are checked in the order message_content, quote_indicator, reply_container,
    // reply_content, reply_indicator, visibility. When several are absent only the earliest is
    // reported. For example, missing reply_container and visibility gives a message naming
    // reply_container.
    missingId: {
      id = R.id.message_content;
      AppCompatTextView messageContent = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (messageContent == null) {
        break missingId;
      }

      // messageWithReply is the root itself, not a looked-up child, because the child search walks
      // only the root's descendants. This cast runs after the message_content lookup, so a root of
      // the wrong type that lacks that child reports the missing id, not a ClassCastException.
      LinearLayout messageWithReply = (LinearLayout) rootView;

      id = R.id.quote_indicator;
      AppCompatImageView quoteIndicator = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (quoteIndicator == null) {
        break missingId;
      }

      id = R.id.reply_container;
      // The cast assumes the layout declares a LinearLayout under this id. A different view class
      // with the same id throws ClassCastException instead of being reported as missing.
      LinearLayout replyContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (replyContainer == null) {
        break missingId;
      }

      id = R.id.reply_content;
      AppCompatTextView replyContent = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (replyContent == null) {
        break missingId;
      }

      id = R.id.reply_indicator;
      AppCompatImageView replyIndicator = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (replyIndicator == null) {
        break missingId;
      }

      id = R.id.visibility;
      AppCompatTextView visibility = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (visibility == null) {
        break missingId;
      }

      return new FwLivestreamPlayerItemReplyBinding((LinearLayout) rootView, messageContent,
          messageWithReply, quoteIndicator, replyContainer, replyContent, replyIndicator,
          visibility);
    }
    // The id left from the failed step is turned into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
