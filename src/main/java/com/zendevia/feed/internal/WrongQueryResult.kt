/*
 * Parsed feed result of the wrong-query kind, keeping its message.
 */
package com.zendevia.feed.internal

internal data class WrongQueryResult(val message: String) : ParsedFeedResult {
    override fun toString(): String = "WrongQuery(message=$message)"
}
