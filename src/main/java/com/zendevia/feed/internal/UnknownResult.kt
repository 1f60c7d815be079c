/*
 * Parsed feed result for an unclassified failure, keeping its message.
 */
package com.zendevia.feed.internal

internal data class UnknownResult(val message: String) : ParsedFeedResult {
    override fun toString(): String = "Unknown(message=$message)"
}
