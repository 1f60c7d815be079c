/*
 * Maps a feed element id to a pair of its id and its livestream status payload value; unknown ids
 * and non-Streamable elements give null.
 */
package com.zendevia.valsara.internal

import com.zendevia.common.feed.Streamable
import com.zendevia.common.livestream.toPayloadValue
import com.zendevia.player.common.PlayerFeedElementRepository

internal class LivestreamPayloadMapper(
    private val repository: PlayerFeedElementRepository) : (@ParameterName(name = "id") String) -> Pair<String, String>? {
    override fun invoke(id: String): Pair<String, String>? {
        return (repository.getFeedElementById(id) as? Streamable)?.let { it.id to it.status.toPayloadValue() }
    }
}
