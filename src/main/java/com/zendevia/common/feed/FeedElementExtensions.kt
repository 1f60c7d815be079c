package com.zendevia.common.feed

import com.zendevia.common.video.Badge

/**
 * Gets video ID from [FeedElement]
 */
public val FeedElement.videoId: String
    get() = when (this) {
        is Video -> id
        is Livestream -> trailer.id
    }

/**
 * Check is [FeedElement] belongs to Ad
 */
public val FeedElement.isAd: Boolean
    get() = when (this) {
        is Livestream -> false
        is Video -> badge == Badge.AD
    }
