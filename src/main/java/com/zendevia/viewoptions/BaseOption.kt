/*
 * Wraps the optional feed resource and is made only through Builder. feedResource is a var, so it
 * can still change after build.
 */
package com.zendevia.viewoptions

import com.zendevia.common.feed.FeedResource

/** Which feed a view shows; unset means ViewOptions.DEFAULT_FEED_RESOURCE. */
class BaseOption private constructor(var feedResource: FeedResource?) {
    class Builder {
        private var feedResource: FeedResource? = null

        fun feedResource(feedResource: FeedResource?) = apply { this.feedResource = feedResource }

        fun build() = BaseOption(feedResource)
    }
}
