/*
 * Binds the second chat message layout: a FrameLayout root containing an ExpandableLayout, a
 * RecyclerView and a scroll-to-last ImageView. Both inflate overloads lead to bind, as does
 * binding an existing view. bind checks the three ids in order and throws a NullPointerException
 * naming the first one that is absent. The fields never change after construction.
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

/** View binding of layout fw_livestream_player__view_chat_message_v2. */
public final class FwLivestreamPlayerViewChatMessageV2Binding implements ViewBinding {
  @NonNull
  private final android.widget.FrameLayout rootView;

  /**
   * This field has a custom container type; a view of another class at expand_layout fails with a
   * ClassCastException in bind.
   */
  @NonNull
  public final com.zendevia.uikit.widget.ExpandableLayout expandLayout;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  @NonNull
  public final android.widget.ImageView scrollToLast;

  private FwLivestreamPlayerViewChatMessageV2Binding(@NonNull android.widget.FrameLayout rootView, @NonNull com.zendevia.uikit.widget.ExpandableLayout expandLayout, @NonNull androidx.recyclerview.widget.RecyclerView recyclerView, @NonNull android.widget.ImageView scrollToLast) {
    this.rootView = rootView;
    this.expandLayout = expandLayout;
    this.recyclerView = recyclerView;
    this.scrollToLast = scrollToLast;
  }

  @Override
  @NonNull
  public android.widget.FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwLivestreamPlayerViewChatMessageV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwLivestreamPlayerViewChatMessageV2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated without attaching so that bind receives the FrameLayout root and not
    // the parent.
    View root = inflater.inflate(R.layout.fw_livestream_player__view_chat_message_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwLivestreamPlayerViewChatMessageV2Binding bind(@NonNull View rootView) {
    int id;
    // A break leaves this labeled block, skips the return and goes to the exception, with id still
    // holding the failed lookup.
    missingId: {
      id = R.id.expand_layout;
      com.zendevia.uikit.widget.ExpandableLayout expandLayout = ViewBindings.findChildViewById(rootView, id);
      if (expandLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      androidx.recyclerview.widget.RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.scroll_to_last;
      android.widget.ImageView scrollToLast = ViewBindings.findChildViewById(rootView, id);
      if (scrollToLast == null) {
        break missingId;
      }

      return new FwLivestreamPlayerViewChatMessageV2Binding((android.widget.FrameLayout) rootView, expandLayout, recyclerView, scrollToLast);
    }
    // For example, with recycler_view absent, id was set to R.id.recycler_view before the break;
    // scroll_to_last is never looked up, and the message names recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
