/*
 * Maps the base holder's abstract views onto the horizontal item layout. The binding passed in is
 * kept, and its root becomes the item view given to FeedItemViewHolder. Each override returns the
 * matching view from that binding, so every call yields the same view instance.
 */
package com.zendevia.videofeed.internal.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zendevia.imageloading.ImageLoader
import com.zendevia.player.common.videoPlayer.AutoPlayerView
import com.zendevia.player.common.widget.adbadge.AdBadgeView
import com.zendevia.player.common.widget.livebadge.LiveBadgeView
import com.zendevia.uikit.FireworkImageView
import com.zendevia.videofeed.databinding.FwVideoFeedListItemHorizontalBinding
import com.zendevia.videofeed.internal.AutoplayPlayerManager
import com.zendevia.viewoptions.ViewOptions

/**
 * Horizontal-list holder. Every view getter reads through the view binding made once from the item
 * view.
 */
internal class HorizontalFeedItemViewHolder(
    val binding: FwVideoFeedListItemHorizontalBinding,
    imageLoader: ImageLoader,
    autoPlayPlayerManager: AutoplayPlayerManager,
    viewOptions: ViewOptions,
    parentScopeId: String,
    onClicked: (FeedItem, Int) -> Unit,
    onAccessibilityFocused: (View, Int) -> Unit,
) : FeedItemViewHolder(
        binding.root,
        imageLoader,
        autoPlayPlayerManager,
        viewOptions,
        parentScopeId,
        onClicked,
        onAccessibilityFocused,
    ) {
    override val thumbnail: FireworkImageView
        get() = binding.thumbnail
    override val liveBadge: LiveBadgeView
        get() = binding.liveBadge
    override val adBadge: AdBadgeView
        get() = binding.adBadge
    /**
     * title and stackedTitle both come from a view called title, but in two separate included
     * layouts, so they are distinct views.
     */
    override val title: TextView
        get() = binding.includeTitle.title
    override val stackedTitle: TextView
        get() = binding.includeStackedTitle.title
    override val playerView: AutoPlayerView
        get() = binding.playerView
    /**
     * The same view as the itemView handed to the superclass, typed here as ConstraintLayout.
     */
    override val root: ConstraintLayout
        get() = binding.root
    override val pipCover: View
        get() = binding.pipCover
    override val playButton: ImageView
        get() = binding.playButton
}
