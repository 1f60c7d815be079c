/*
 * Binds one feed element to a recycled list row as either a live autoplay preview or a static
 * poster with a title. bindItem runs every step in a fixed order, and bindBadges must come before
 * bindFeedItem because bindFeedItem narrows the badge visibility that bindBadges sets. Each layout
 * choice comes from viewOptions, with a built-in default wherever an option is null. Rows share
 * one player slot in autoplayPlayerManager: an autoplay row replaces that player, and a static row
 * for the element the player holds stops and clears it.
 */
package com.zendevia.videofeed.internal.adapters

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.common.ResizeMode
import com.zendevia.common.feed.FeedLayout
import com.zendevia.common.feed.FeedTitlePosition
import com.zendevia.common.feed.Livestream
import com.zendevia.common.feed.Video
import com.zendevia.common.livestream.LivestreamStatus
import com.zendevia.common.video.Badge
import com.zendevia.imageloading.ImageLoader
import com.zendevia.player.common.PlayTriggerType
import com.zendevia.player.common.copy
import com.zendevia.player.common.videoPlayer.AutoPlayerView
import com.zendevia.player.common.widget.adbadge.AdBadgeView
import com.zendevia.player.common.widget.livebadge.LiveBadgeView
import com.zendevia.uikit.FireworkImageView
import com.zendevia.uikit.toPlayable
import com.zendevia.utility.setOnSingleClick
import com.zendevia.videofeed.R
import com.zendevia.videofeed.internal.AutoplayPlayerManager
import com.zendevia.viewoptions.LayoutOption
import com.zendevia.viewoptions.TitleOption
import com.zendevia.viewoptions.ViewOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

internal abstract class FeedItemViewHolder(
    view: View,
    val imageLoader: ImageLoader,
    val autoplayPlayerManager: AutoplayPlayerManager,
    val viewOptions: ViewOptions,
    val parentScopeId: String,
    val onClicked: (FeedItem, Int) -> Unit,
    val onAccessibilityFocused: (View, Int) -> Unit,
) : RecyclerView.ViewHolder(view) {
    /**
     * Uses the main dispatcher, so anything launched here may touch views directly.
     */
    val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Cancelled at the start of every bindFeedItem, so work tied to an earlier binding of this
     * recycled holder does not carry over.
     */
    var job: Job? = null

    abstract val thumbnail: FireworkImageView
    abstract val liveBadge: LiveBadgeView
    abstract val adBadge: AdBadgeView
    abstract val title: TextView
    abstract val stackedTitle: TextView
    abstract val playerView: AutoPlayerView
    abstract val root: ConstraintLayout
    abstract val pipCover: View
    abstract val playButton: ImageView

    /**
     * Shows the play icon only for rows that don't autoplay, unless showPlayIcon is false, and
     * caps its square size at one column's share of the screen width. Example: a 1080 px screen in
     * GRID with 3 columns and spacing 10 gives allSpacing 20 and maxSpace 1080 / 3 - 20 = 340, so
     * a configured width of 400 is clamped to 340.
     */
    fun updateThumbnailSize(feedItem: FeedItem) {
        playButton.isVisible = !feedItem.isAutoPlay &&
            (viewOptions.layoutOption.showPlayIcon ?: true)
        val playButtonWidth = viewOptions.layoutOption.playIconWidth
            ?: LayoutOption.DEFAULT_PLAY_ICON_WIDTH_IN_DP
        // A non-grid layout and a null columnCount both count as one column.
        val numToShow =
            if (viewOptions.layoutOption.feedLayout == FeedLayout.GRID) {
                viewOptions.layoutOption.columnCount ?: 1
            } else {
                1
            }
        val spacing = viewOptions.layoutOption.itemSpacing ?: 0
        val allSpacing = spacing * (numToShow - 1)
        val maxSpace = Resources.getSystem().displayMetrics.widthPixels / numToShow - allSpacing
        val finalSize = minOf(playButtonWidth, maxSpace)

        // Only a visible icon whose width has changed is resized, which avoids a layout pass on
        // every rebind; height is set equal to width to keep the icon square.
        if (playButton.isVisible && finalSize != playButton.layoutParams.width) {
            playButton.layoutParams.width = finalSize
            playButton.layoutParams.height = finalSize
            playButton.requestLayout()
        }
    }

    fun bindFeedItem(feedItem: FeedItem) {
        job?.cancel()
        thumbnail.isVisible = true
        updateThumbnailSize(feedItem)

        playerView.isVisible = feedItem.isAutoPlay
        // A badge stays visible only if bindBadges left it visible and the row is not autoplaying.
        liveBadge.isVisible = liveBadge.isVisible && !feedItem.isAutoPlay
        adBadge.isVisible = adBadge.isVisible && !feedItem.isAutoPlay

        // copy forces autoplay with the AUTO_PLAY trigger, whatever the source playable had.
        if (feedItem.isAutoPlay) {
            // preview in video feed player should be always autoplay
            val playable = when (feedItem.feedElement) {
                is Livestream -> if (feedItem.feedElement.status == LivestreamStatus.REPLAY) {
                    feedItem.feedElement.toPlayable()
                } else {
                    // livestreams that are not replays preview their trailer
                    feedItem.feedElement.trailer.toPlayable()
                }
                is Video -> feedItem.feedElement.toPlayable()
            }.copy(
                isAutoPlay = true,
                playTriggerType = PlayTriggerType.AUTO_PLAY,
            )
            // The new player is keyed by the playable's id, so for a livestream that is not a
            // replay the key comes from trailer.toPlayable() rather than from the element.
            val trayedPlayerViewUuid = playable.id

            // The manager's previous player is released before a new one is created and stored, so
            // each autoplay binding replaces whatever player the manager held.
            playerView.let { playerView ->
                autoplayPlayerManager.releasePlayer()
                val player = autoplayPlayerManager.playerOrchestrator.getNewRegularPlayer(
                    trayedPlayerViewUuid,
                    playerView,
                )
                autoplayPlayerManager.player = player

                // setup player view and player
                playerView.init(parentScopeId, player, ResizeMode.ZOOM)
                playerView.setupOnPlayStartListener(LaunchHideViewAction(this))
                playerView.prepare(playable, true)
            }

            // In autoplay the nested title is always hidden; the stacked title is bound and then
            // made visible only for the STACKED position.
            val titlePosition = viewOptions.layoutOption.feedTitlePosition ?: LayoutOption.DEFAULT_FEED_TITLE_POSITION

            title.isVisible = false
            if (titlePosition == FeedTitlePosition.STACKED) {
                bindTitle(stackedTitle, feedItem)
                stackedTitle.visibility = View.VISIBLE
            } else {
                stackedTitle.visibility = View.GONE
            }
        } else {
            val titlePosition = viewOptions.layoutOption.feedTitlePosition
                    ?: LayoutOption.DEFAULT_FEED_TITLE_POSITION
            when (titlePosition) {
                FeedTitlePosition.NESTED -> {
                    bindTitle(title, feedItem)
                    stackedTitle.visibility = View.GONE
                }
                FeedTitlePosition.STACKED -> {
                    bindTitle(stackedTitle, feedItem)
                    title.visibility = View.GONE
                }
            }
            thumbnail.setImageLoader(imageLoader)
            val roundedCorner = viewOptions.layoutOption.roundedCorner ?: false
            val roundedCornerRadius = viewOptions.layoutOption.roundedCornerRadius ?: 5
            // Reads the stacked title only after bindTitle has set its text, so this line must
            // follow the when above.
            val isStackedBlankTitleEnabled = stackedTitle.text.isBlank() && titlePosition == FeedTitlePosition.STACKED
            val isCustomTitleEnabled = titlePosition == FeedTitlePosition.NESTED
            // Always false when rounded corners are off; otherwise true for the NESTED position or
            // a blank stacked title. Example: STACKED with caption "Hi" gives false.
            val isNestedTitleMultilineEnabled = roundedCorner && (isCustomTitleEnabled || isStackedBlankTitleEnabled)
            if (roundedCorner) {
                thumbnail.outlineProvider = TitleCornerOutlineProvider(isNestedTitleMultilineEnabled, roundedCornerRadius)
                thumbnail.clipToOutline = true
            }
            thumbnail.load(feedItem.feedElement.posterUrl, null, roundedCornerRadius)

            // if this item is the one playing in autoplay, release its player
            val currentlyPlayingId = feedItem.feedElement.id
            if (autoplayPlayerManager.player?.currentPlayable?.id == currentlyPlayingId) {
                autoplayPlayerManager.player?.stop()
                autoplayPlayerManager.player?.release()
                autoplayPlayerManager.player = null
            }
        }
    }

    /**
     * The cover is shown only in PiP, and the no-op listener is attached on every bind.
     */
    fun bindPipCover(feedItem: FeedItem) {
        pipCover.visibility = if (feedItem.isInPip) View.VISIBLE else View.GONE
        // Consumes clicks so the item underneath is not clicked while in PiP
        pipCover.setOnClickListener(onClickNoop)
    }

    /**
     * Styles the given title view from titleOption; when showFeedTitle is false it only hides the
     * view and keeps the text and styling from any earlier binding.
     */
    fun bindTitle(view: TextView, feedItem: FeedItem) {
        val title = view
        val shouldShowFeedTitle = viewOptions.titleOption.showFeedTitle ?: true
        title.isVisible = shouldShowFeedTitle
        if (shouldShowFeedTitle) {

            title.text = feedItem.feedElement.caption
            title.typeface =
                viewOptions.titleOption.feedTitleTextTypeface ?: TitleOption.DEFAULT_FEED_TITLE_TYPEFACE

            // The size is applied in pixels after truncation, so 14.7 becomes 14.
            viewOptions.titleOption.feedTitleTextSize?.let {
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toInt().toFloat())
            }
            title.setTextColor(viewOptions.titleOption.feedTitleTextColor ?: Color.WHITE)

            title.setLines(
                viewOptions.titleOption.feedTitleTextNumberOfLines ?: 2,
            )
            title.gravity = Gravity.CENTER_VERTICAL

            // A single padding value, truncated to an int, is applied to all four sides.
            viewOptions.titleOption.feedTitleTextPadding?.let {
                val padding = it.toInt()
                title.setPadding(padding, padding, padding, padding)
            }

            // Blank text gets no background. Otherwise the configured drawable comes first, then
            // the configured color wrapped in a new GradientDrawable, then the default drawable.
            val backgroundDrawable: GradientDrawable? = if (title.text.isBlank()) {
                null
            } else {
                viewOptions.titleOption.feedTitleBackgroundDrawable
                    ?: viewOptions.titleOption.feedTitleBackgroundColor?.let {
                        GradientDrawable().apply { setColor(it.toInt()) }
                    }
                    ?: TitleOption.DEFAULT_FEED_TEXT_BACKGROUND_DRAWABLE
            }

            // For rounded corners, we need to set the background drawable based on the corners of the title
            if (viewOptions.layoutOption.roundedCorner == true && backgroundDrawable != null) {
                // cornerRadii takes x/y pairs for the top-left, top-right, bottom-right and
                // bottom-left corners, so only the bottom corners are rounded. The radius defaults
                // to 5, as for the thumbnail, and the drawable is modified in place.
                val roundedCornerRadius = viewOptions.layoutOption.roundedCornerRadius ?: 5
                backgroundDrawable.cornerRadii = floatArrayOf(
                    0f, 0f, // top left
                    0f, 0f, // top right
                    roundedCornerRadius.toFloat(), roundedCornerRadius.toFloat(), // bottom right
                    roundedCornerRadius.toFloat(), roundedCornerRadius.toFloat() // bottom left
                )
            }
            title.background = backgroundDrawable
        }
    }

    fun bindBadges(feedItem: FeedItem) {
        // The when below sets adBadge visibility again for both element types and replaces this
        // value; the live badge keeps this PiP-based value.
        liveBadge.isVisible = !feedItem.isInPip
        adBadge.isVisible = !feedItem.isInPip

        // Only ACTIVE and REPLAY livestreams get a badge type other than None; videos always get
        // None.
        liveBadge.setBadgeType(
            (feedItem.feedElement as? Livestream)
                ?.let {
                    when (it.status) {
                        LivestreamStatus.REPLAY -> LiveBadgeView.BadgeType.Replay
                        LivestreamStatus.ACTIVE -> LiveBadgeView.BadgeType.Live
                        else -> LiveBadgeView.BadgeType.None
                    }
                } ?: LiveBadgeView.BadgeType.None,
        )

        // Update sponsored badge visibility
        when (feedItem.feedElement) {
            is Video -> {
                // A null adBadgeShowOnThumbnails counts as false, and the badge is initialized
                // only when it will be shown.
                val shouldShow = feedItem.feedElement.badge == Badge.AD &&
                        viewOptions.adBadgeOption.adBadgeShowOnThumbnails == true

                if (shouldShow) adBadge.init(parentScopeId)
                adBadge.isVisible = shouldShow
            }
            is Livestream -> {
                adBadge.isVisible = false
            }
        }
    }

    /**
     * updateThumbnailSize runs here and again inside bindFeedItem; the click lambda captures the
     * position at bind time.
     */
    fun bindItem(feedItem: FeedItem, position: Int) {
        root.setOnSingleClick { onClicked(feedItem, position) }

        val roundedCorner = viewOptions.layoutOption.roundedCorner ?: false
        // The player view is clipped only when rounded corners are on; otherwise its outline is
        // left unchanged.
        if (roundedCorner) {
            val cornerRadius = viewOptions.layoutOption.roundedCornerRadius ?: 5
            playerView.outlineProvider = RoundedCornerOutlineProvider(cornerRadius)
            playerView.clipToOutline = true
        }

        updateThumbnailSize(feedItem)
        applyAspectRatio(viewOptions.layoutOption.aspectRatio)
        bindBadges(feedItem)
        bindFeedItem(feedItem)
        itemView.apply {
            // The caption and the localized type suffix are joined directly, with no separator.
            contentDescription = when (val element = feedItem.feedElement) {
                is Video -> element.caption + context.getString(R.string.fw_video_feed__talkback_video)
                is Livestream -> element.caption + context.getString(R.string.fw_video_feed__talkback_livestream)
            }

            ViewCompat.setAccessibilityDelegate(this, FullScreenAccessibilityDelegate(this@FeedItemViewHolder, position))
        }

        bindPipCover(feedItem)
    }

    /**
     * Sets the dimension ratio on the thumbnail and the player when their parent is a
     * ConstraintLayout; the W prefix makes ConstraintLayout derive width from height. Example:
     * 0.5625 gives "W,0.5625:1", and null gives "W,9:16".
     */
    open fun applyAspectRatio(aspectRatio: Double?) {
        (thumbnail.parent as? ConstraintLayout)?.let {
            val constraintLayoutParams = thumbnail.layoutParams as ConstraintLayout.LayoutParams

            constraintLayoutParams.dimensionRatio =
                if (aspectRatio != null) "W,$aspectRatio:1" else "W,9:16"
        }
        (playerView.parent as? ConstraintLayout)?.let {
            val constraintLayoutParams = playerView.layoutParams as ConstraintLayout.LayoutParams

            constraintLayoutParams.dimensionRatio =
                if (aspectRatio != null) "W,$aspectRatio:1" else "W,9:16"
        }
    }

    companion object {
        val onClickNoop = View.OnClickListener {}
    }
}
