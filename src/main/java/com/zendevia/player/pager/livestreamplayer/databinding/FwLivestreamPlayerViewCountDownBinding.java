/*
 * Binds the countdown layout. Its LinearLayout root holds a title, a date row, a time row built
 * from single TextViews, a compact time row and a remind-me button. In the time row, hours,
 * minutes and seconds each have two TextViews, and separator views sit between the pairs. All
 * fields are filled in the constructor through the root's findViewById, and inflate is the only
 * way to create this binding.
 */
package com.zendevia.player.pager.livestreamplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.zendevia.player.pager.livestreamplayer.R;

/** Binding of fw_livestream_player__view_count_down: title, date row, digit row, compact time and the remind-me button. */
public final class FwLivestreamPlayerViewCountDownBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView countDownTitle;
  @NonNull public final LinearLayout dateContainer;
  @NonNull public final TextView remaining;
  @NonNull public final TextView dateTime;
  @NonNull public final LinearLayout timeContainer;
  @NonNull public final TextView timeHour1;
  @NonNull public final TextView timeHour2;
  @NonNull public final TextView hourSeparator;
  @NonNull public final TextView timeMin1;
  @NonNull public final TextView timeMin2;
  @NonNull public final TextView minuteSeparator;
  @NonNull public final TextView timeSec1;
  @NonNull public final TextView timeSec2;
  /**
   * This is a second time container with its own single time TextView, separate from the per-digit
   * row above.
   */
  @NonNull public final LinearLayout compactTimeContainer;
  @NonNull public final TextView time;
  @NonNull public final TextView btnRemindMe;

  /**
   * Each lookup searches the root's subtree by id; nothing stops early, so the order of the
   * lookups has no effect.
   */
  private FwLivestreamPlayerViewCountDownBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    countDownTitle = rootView.findViewById(R.id.countDownTitle);
    dateContainer = rootView.findViewById(R.id.dateContainer);
    remaining = rootView.findViewById(R.id.remaining);
    dateTime = rootView.findViewById(R.id.dateTime);
    timeContainer = rootView.findViewById(R.id.timeContainer);
    timeHour1 = rootView.findViewById(R.id.timeHour1);
    timeHour2 = rootView.findViewById(R.id.timeHour2);
    hourSeparator = rootView.findViewById(R.id.hourSeparator);
    timeMin1 = rootView.findViewById(R.id.timeMin1);
    timeMin2 = rootView.findViewById(R.id.timeMin2);
    minuteSeparator = rootView.findViewById(R.id.minuteSeparator);
    timeSec1 = rootView.findViewById(R.id.timeSec1);
    timeSec2 = rootView.findViewById(R.id.timeSec2);
    compactTimeContainer = rootView.findViewById(R.id.compactTimeContainer);
    time = rootView.findViewById(R.id.time);
    btnRemindMe = rootView.findViewById(R.id.btnRemindMe);
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwLivestreamPlayerViewCountDownBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fw_livestream_player__view_count_down, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The root must be a LinearLayout; otherwise this cast throws a ClassCastException before the
    // constructor sets any field.
    return new FwLivestreamPlayerViewCountDownBinding((LinearLayout) root);
  }
}
