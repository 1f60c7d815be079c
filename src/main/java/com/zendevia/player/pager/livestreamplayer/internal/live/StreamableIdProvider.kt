package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.di.common.ParametersHolder

/**
 * Simple provider that just returns the [streamableId] it was created with.
 */
internal class StreamableIdProvider(private val streamableId: String) : (ParametersHolder) -> String {
    /**
     * Returns the id fixed at construction, whatever params are passed in.
     */
    override fun invoke(params: ParametersHolder): String = streamableId
}
