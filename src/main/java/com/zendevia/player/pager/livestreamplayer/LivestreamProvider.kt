/*
 * Maps the public Livestream type onto the LivestreamImpl registration, so callers get whatever
 * instance the module hands out for that key.
 */
package com.zendevia.player.pager.livestreamplayer

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.pager.livestreamplayer.internal.LivestreamImpl

/**
 * Provides [Livestream] by resolving the registered [LivestreamImpl].
 */
internal class LivestreamProvider(
    private val module: DiModule,
) : (ParametersHolder) -> Livestream {

    /**
     * Incoming parameters are not passed on.
     */
    override fun invoke(p1: ParametersHolder): Livestream {
        return module.provide(createKey("", LivestreamImpl::class.java), ParametersHolder())
    }
}
