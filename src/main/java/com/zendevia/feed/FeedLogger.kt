/*
 * Gives the feed log writer its tag: the base tag alone, or joined with colons to each feature
 * tag, e.g. ("Player", "Ads") gives "Feed:Player:Ads".
 */
package com.zendevia.feed

import com.zendevia.logger.DefaultLogWriter

class FeedLogger(
    vararg featureTag: String,
) : DefaultLogWriter {

    override val tag: String = if (featureTag.isEmpty()) {
        TAG
    } else {
        buildString {
            append(TAG)
            append(":")
            append(featureTag.joinToString(separator = ":"))
        }
    }

    companion object {
        private const val TAG = "Feed"
    }
}
