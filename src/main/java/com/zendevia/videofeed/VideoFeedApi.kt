package com.zendevia.videofeed

import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.error.FwErrorListener

/** What a host can do with a feed view besides init/destroy. */
public interface VideoFeedController {
    /** Reloads the feed from its first page. */
    public fun refresh()

    public fun setOnErrorListener(listener: FwErrorListener)

    public fun setOnFeedItemClickListener(feedItemClickListener: FeedItemClickListener)

    public fun setOnFeedViewStateListener(feedViewStateListener: FeedViewStateListener)
}

/** The feed's load states as the host hears them. */
public sealed class FeedViewState {
    public object Loading : FeedViewState()
    public object LoadData : FeedViewState()
    public object EmptyFeed : FeedViewState()
    public object EndOfFeed : FeedViewState()
}

public fun interface FeedViewStateListener {
    public fun onLoadStateChanged(state: FeedViewState)
}

/** Hears a tap on a feed item. */
public fun interface FeedItemClickListener {
    public fun onItemClicked(feedItem: FeedItem)

    /** The tapped item: its video id, title, position, duration (ms, 0 for a livestream) and video info. */
    public data class FeedItem(
        val id: String,
        val title: String,
        val index: Int,
        val duration: Long,
        val videoInfo: VideoInfo,
    )
}
