/*
 * Binds one option row of a trivia giveaway: a LinearLayout root, also exposed as itemContainer,
 * plus an image view that marks the correct option and a text view for the option. inflate builds
 * the row from its layout and passes it to bind. bind looks up the two children and throws
 * NullPointerException naming the first id it cannot find.
 */
package com.zendevia.player.pager.livestreamplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendevia.player.pager.livestreamplayer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FwLivestreamPlayerItemTriviaGiveawayOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout itemContainer;

  @NonNull
  public final ImageView ivCorrectOption;

  @NonNull
  public final TextView optionText;

  @NonNull
  public static FwLivestreamPlayerItemTriviaGiveawayOptionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwLivestreamPlayerItemTriviaGiveawayOptionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false so the row, not the parent, comes back for binding.
    View root = inflater.inflate(R.layout.fw_livestream_player__item_trivia_giveaway_option, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  private FwLivestreamPlayerItemTriviaGiveawayOptionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout itemContainer, @NonNull ImageView ivCorrectOption,
      @NonNull TextView optionText) {
    this.rootView = rootView;
    this.itemContainer = itemContainer;
    this.ivCorrectOption = ivCorrectOption;
    this.optionText = optionText;
  }

  @NonNull
  public static FwLivestreamPlayerItemTriviaGiveawayOptionBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and its id is reported.
    int id;
    missingId: {
      // The root cast comes before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException at once. itemContainer and rootView are the same object.
      LinearLayout itemContainer = (LinearLayout) rootView;

      // If this child is missing, option_text is never searched and the message names
      // iv_correct_option.
      id = R.id.iv_correct_option;
      ImageView ivCorrectOption = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivCorrectOption == null) {
        break missingId;
      }

      id = R.id.option_text;
      TextView optionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (optionText == null) {
        break missingId;
      }

      return new FwLivestreamPlayerItemTriviaGiveawayOptionBinding((LinearLayout) rootView,
          itemContainer, ivCorrectOption, optionText);
    }
    // getResourceName expands the failing id into its "package:type/entry" form for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
