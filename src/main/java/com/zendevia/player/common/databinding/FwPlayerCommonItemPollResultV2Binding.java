/*
 * Binds a poll result row, a ConstraintLayout with a ProgressBar histogram and two text views for
 * an option's text and its statistic. inflate builds the root, optionally adds it to a parent, and
 * passes it to bind, which looks up the three views in order through required and casts the root.
 */
package com.zendevia.player.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zendevia.player.common.R;

/**
 * A poll result row (V2) `fw_player_common__item_poll_result_v2.xml`: every field is required, bind throws naming the first view
 * that is missing.
 */
public final class FwPlayerCommonItemPollResultV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar histogram;

  @NonNull
  public final TextView optionStat;

  @NonNull
  public final TextView optionText;

  private FwPlayerCommonItemPollResultV2Binding(@NonNull ConstraintLayout rootView, @NonNull ProgressBar histogram, @NonNull TextView optionStat, @NonNull TextView optionText) {
    this.rootView = rootView;
    this.histogram = histogram;
    this.optionStat = optionStat;
    this.optionText = optionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwPlayerCommonItemPollResultV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is handed to the inflater only for layout params; attaching happens through
   * addView, which needs a non-null parent whenever attachToParent is true.
   */
  @NonNull
  public static FwPlayerCommonItemPollResultV2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fw_player_common__item_poll_result_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwPlayerCommonItemPollResultV2Binding bind(@NonNull View rootView) {
    // Lookups run histogram, optionStat, optionText, and required throws on the first absent one,
    // so if both text views are missing only optionStat is named.
    ProgressBar histogram = required(rootView, R.id.histogram);
    TextView optionStat = required(rootView, R.id.optionStat);
    TextView optionText = required(rootView, R.id.optionText);
    return new FwPlayerCommonItemPollResultV2Binding((ConstraintLayout) rootView, histogram, optionStat, optionText);
  }

  /**
   * The unchecked generic result is cast at the assignment in bind, where a wrong view class
   * raises ClassCastException.
   */
  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }
}
