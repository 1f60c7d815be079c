/*
 * Binds the video page layout's views to typed fields. inflate creates the layout, optionally adds
 * it to a parent, and hands the result to bind. bind looks up each id below the root in a fixed
 * order, wraps the two included layouts in their own bindings, and builds the instance. The first
 * missing id stops binding with a NullPointerException that names it, so when an id is renamed or
 * removed in the layout, bind must change with it.
 */
package com.zendevia.player.pager.videoplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zendevia.cta.FwCtaButtonView;
import com.zendevia.player.common.databinding.FwPlayerCommonLayoutTitleBarBinding;
import com.zendevia.player.common.databinding.FwPlayerCommonNextPreviousVideoBinding;
import com.zendevia.player.common.pip.PipAwareConstraintLayout;
import com.zendevia.player.common.videoPlayer.VideoPlayerView;
import com.zendevia.player.common.widget.adbadge.AdBadgeView;
import com.zendevia.player.common.widget.gateway.presentation.GatewayView;
import com.zendevia.player.common.widget.playpause.PlayButtonView;
import com.zendevia.player.common.widget.poll.presentation.PollView;
import com.zendevia.player.common.widget.question.presentation.QuestionViewForVideo;
import com.zendevia.player.common.widget.subtitle.SubtitleView;
import com.zendevia.player.pager.R;
import com.zendevia.shopping.view.ShoppingOverlay;
import com.zendevia.shopping.view.productcards.ProductCardsView;

/**
 * The video page `fw_video_player__video_player_fragment.xml`: every field is required, bind throws naming the first view
 * that is missing.
 */
public final class FwVideoPlayerVideoPlayerFragmentBinding implements ViewBinding {
  /**
   * The layout's root view, returned by getRoot, which is what a caller adds to the screen.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AdBadgeView adBadge;

  @NonNull
  public final PlayButtonView btnPlayPause;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final FwCtaButtonView ctaButton;

  @NonNull
  public final GatewayView gatewayView;

  @NonNull
  public final PipAwareConstraintLayout pipAwareContainer;

  @NonNull
  public final PollView pollView;

  /**
   * An included layout, exposed as that layout's own binding rather than as a view.
   */
  @NonNull
  public final FwPlayerCommonNextPreviousVideoBinding previousNextVideoLayout;

  @NonNull
  public final ProductCardsView productCardsView;

  @NonNull
  public final QuestionViewForVideo questionView;

  @NonNull
  public final ShoppingOverlay shoppingOverlay;

  @NonNull
  public final SubtitleView subtitleView;

  /**
   * The included title bar layout, also exposed as its own binding.
   */
  @NonNull
  public final FwPlayerCommonLayoutTitleBarBinding titleBar;

  @NonNull
  public final VideoPlayerView videoPlayerView;

  /**
   * Private, so an instance is only made by bind after every view has been found.
   */
  private FwVideoPlayerVideoPlayerFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull AdBadgeView adBadge, @NonNull PlayButtonView btnPlayPause, @NonNull ConstraintLayout container, @NonNull FwCtaButtonView ctaButton, @NonNull GatewayView gatewayView, @NonNull PipAwareConstraintLayout pipAwareContainer, @NonNull PollView pollView, @NonNull FwPlayerCommonNextPreviousVideoBinding previousNextVideoLayout, @NonNull ProductCardsView productCardsView, @NonNull QuestionViewForVideo questionView, @NonNull ShoppingOverlay shoppingOverlay, @NonNull SubtitleView subtitleView, @NonNull FwPlayerCommonLayoutTitleBarBinding titleBar, @NonNull VideoPlayerView videoPlayerView) {
    this.rootView = rootView;
    this.adBadge = adBadge;
    this.btnPlayPause = btnPlayPause;
    this.container = container;
    this.ctaButton = ctaButton;
    this.gatewayView = gatewayView;
    this.pipAwareContainer = pipAwareContainer;
    this.pollView = pollView;
    this.previousNextVideoLayout = previousNextVideoLayout;
    this.productCardsView = productCardsView;
    this.questionView = questionView;
    this.shoppingOverlay = shoppingOverlay;
    this.subtitleView = subtitleView;
    this.titleBar = titleBar;
    this.videoPlayerView = videoPlayerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is not attached and the caller must add it.
   */
  @NonNull
  public static FwVideoPlayerVideoPlayerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent requires a non-null parent, since addView is called on it.
   */
  @NonNull
  public static FwVideoPlayerVideoPlayerFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets the parent supply layout params while bind still runs on
    // the bare root. The root is added afterwards only when asked.
    View root = inflater.inflate(R.layout.fw_video_player__video_player_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be this layout's root, a ConstraintLayout; the final cast throws
   * ClassCastException otherwise.
   */
  @NonNull
  public static FwVideoPlayerVideoPlayerFragmentBinding bind(@NonNull View rootView) {
    // Lookups run in this order, so when several ids are missing, the exception names the earliest
    // one in this list.
    AdBadgeView adBadge = required(rootView, R.id.adBadge);
    PlayButtonView btnPlayPause = required(rootView, R.id.btn_play_pause);
    ConstraintLayout container = required(rootView, R.id.container);
    FwCtaButtonView ctaButton = required(rootView, R.id.cta_button);
    GatewayView gatewayView = required(rootView, R.id.gatewayView);
    PipAwareConstraintLayout pipAwareContainer = required(rootView, R.id.pip_aware_container);
    PollView pollView = required(rootView, R.id.pollView);
    // The included layout's root is found by its include id, then bound by that layout's own
    // binding class.
    View previousNextVideoLayoutView = required(rootView, R.id.previous_next_video_layout);
    FwPlayerCommonNextPreviousVideoBinding previousNextVideoLayout = FwPlayerCommonNextPreviousVideoBinding.bind(previousNextVideoLayoutView);
    ProductCardsView productCardsView = required(rootView, R.id.productCardsView);
    QuestionViewForVideo questionView = required(rootView, R.id.questionView);
    ShoppingOverlay shoppingOverlay = required(rootView, R.id.shopping_overlay);
    SubtitleView subtitleView = required(rootView, R.id.subtitleView);
    View titleBarView = required(rootView, R.id.title_bar);
    FwPlayerCommonLayoutTitleBarBinding titleBar = FwPlayerCommonLayoutTitleBarBinding.bind(titleBarView);
    VideoPlayerView videoPlayerView = required(rootView, R.id.video_player_view);
    // Argument order must match the constructor's parameter order.
    return new FwVideoPlayerVideoPlayerFragmentBinding((ConstraintLayout) rootView, adBadge, btnPlayPause, container, ctaButton, gatewayView, pipAwareContainer, pollView, previousNextVideoLayout, productCardsView, questionView, shoppingOverlay, subtitleView, titleBar, videoPlayerView);
  }

  /**
   * The type T is inferred from the assignment in bind, so a view of the wrong class fails there
   * with ClassCastException, not here.
   */
  private static <T extends View> T required(View rootView, int id) {
    // Searches the views below rootView for the id and yields null when none has it.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // getResourceName gives the full id name, in the form package:id/name, so the message shows
      // which layout entry is missing.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }
}
