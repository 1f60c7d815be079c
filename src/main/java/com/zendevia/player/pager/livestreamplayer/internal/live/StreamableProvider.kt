/*
 * Resolves the feed element with the id given at construction and returns it as a Streamable. It
 * fails fast if that element cannot be used.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.common.feed.Streamable
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.PlayerFeedElementRepository

internal class StreamableProvider(
    private val module: DiModule,
    private val streamableId: String
) : Function1<ParametersHolder, Streamable> {

    override fun invoke(parametersHolder: ParametersHolder): Streamable {
        // The feed element repository is looked up again on every call.
        val repository = module.provide<PlayerFeedElementRepository>(
            createKey("", PlayerFeedElementRepository::class.java),
            ParametersHolder()
        )
        // The safe cast yields null both when no element has this id and when the element is not a
        // Streamable. In either case requireNotNull throws IllegalArgumentException with the
        // message below.
        return requireNotNull(
            repository.getFeedElementById(streamableId) as? Streamable
        ) {
            "Streamable FeedElement with id $streamableId not found"
        }
    }
}
