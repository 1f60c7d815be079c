/*
 * Binds the player's title bar: a ConstraintLayout root holding close and more views, mute and
 * subtitle toggles, a title, a spacer and an inner container. inflate creates the root from the
 * layout, adds it to the parent only on request, and passes it to bind. bind fetches all seven
 * children through required, in the order written, before building the binding. An absent view
 * stops binding with a NullPointerException that names it, and a root of another class fails the
 * cast.
 */
package com.zendevia.player.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zendevia.player.common.R;
import com.zendevia.player.common.widget.caption.SubtitleToggleView;
import com.zendevia.player.common.widget.close.CloseView;
import com.zendevia.player.common.widget.more.MoreView;
import com.zendevia.player.common.widget.mute.MuteToggleView;
import com.zendevia.player.common.widget.title.TitleView;

/**
 * The player title bar `fw_player_common__layout_title_bar.xml`: every field is required, bind throws naming the first view
 * that is missing.
 */
public final class FwPlayerCommonLayoutTitleBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CloseView close;

  @NonNull
  public final MoreView more;

  @NonNull
  public final MuteToggleView muteToggle;

  @NonNull
  public final View spacer;

  @NonNull
  public final SubtitleToggleView subtitleToggle;

  @NonNull
  public final TitleView title;

  /**
   * A ConstraintLayout found by id inside the root, separate from rootView, which is what getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout titleBarContainer;

  private FwPlayerCommonLayoutTitleBarBinding(@NonNull ConstraintLayout rootView, @NonNull CloseView close, @NonNull MoreView more, @NonNull MuteToggleView muteToggle, @NonNull View spacer, @NonNull SubtitleToggleView subtitleToggle, @NonNull TitleView title, @NonNull ConstraintLayout titleBarContainer) {
    this.rootView = rootView;
    this.close = close;
    this.more = more;
    this.muteToggle = muteToggle;
    this.spacer = spacer;
    this.subtitleToggle = subtitleToggle;
    this.title = title;
    this.titleBarContainer = titleBarContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwPlayerCommonLayoutTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated with attachToRoot false, so the parent only gives it layout params; it is
   * added by addView afterwards, which requires parent to be non-null when attachToParent is true.
   */
  @NonNull
  public static FwPlayerCommonLayoutTitleBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fw_player_common__layout_title_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwPlayerCommonLayoutTitleBarBinding bind(@NonNull View rootView) {
    // Order matters for the error: required throws at the first missing id, so with both more and
    // title absent the message names more.
    CloseView close = required(rootView, R.id.close);
    MoreView more = required(rootView, R.id.more);
    MuteToggleView muteToggle = required(rootView, R.id.mute_toggle);
    View spacer = required(rootView, R.id.spacer);
    SubtitleToggleView subtitleToggle = required(rootView, R.id.subtitle_toggle);
    TitleView title = required(rootView, R.id.title);
    ConstraintLayout titleBarContainer = required(rootView, R.id.title_bar_container);
    return new FwPlayerCommonLayoutTitleBarBinding((ConstraintLayout) rootView, close, more, muteToggle, spacer, subtitleToggle, title, titleBarContainer);
  }

  /**
   * The generic return is not checked here; the cast happens at each assignment in bind, so an id
   * bound to another view class fails there with ClassCastException.
   */
  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }
}
