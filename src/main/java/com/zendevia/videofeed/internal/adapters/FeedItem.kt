/*
 * Immutable row model pairing a feed element with its autoplay and picture-in-picture flags.
 */
package com.zendevia.videofeed.internal.adapters

import com.zendevia.common.feed.FeedElement

internal data class FeedItem(
    val feedElement: FeedElement,
    val isAutoPlay: Boolean,
    val isInPip: Boolean,
)
