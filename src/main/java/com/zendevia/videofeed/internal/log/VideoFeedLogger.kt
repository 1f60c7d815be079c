package com.zendevia.videofeed.internal.log

import com.zendevia.logger.DefaultLogWriter

/** The video feed's log (tag "VideoFeed"). */
internal class VideoFeedLogger : DefaultLogWriter {
    override val tag: String = "VideoFeed"
}
