/*
 * Immutable value for one livestream link, whose url may be null.
 */
package com.zendevia.channelconn.link

data class LivestreamLink(
    val id: String,
    val prompt: String,
    val url: String?
)
