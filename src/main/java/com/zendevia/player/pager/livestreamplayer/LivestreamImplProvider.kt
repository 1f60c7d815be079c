/*
 * Builds LivestreamImpl with a LivestreamUsernameStorage resolved from the DI module when invoked.
 */
package com.zendevia.player.pager.livestreamplayer

import com.zendevia.channelconn.username.LivestreamUsernameStorage
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.pager.livestreamplayer.internal.LivestreamImpl

internal class LivestreamImplProvider(
    private val module: DiModule,
) : (ParametersHolder) -> LivestreamImpl {
    /**
     * The lookup happens here and not in the constructor, so the storage only has to be registered
     * before the first request; incoming parameters are ignored.
     */
    override fun invoke(p1: ParametersHolder): LivestreamImpl {
        return LivestreamImpl(
            usernameStorage = module.provide(
                createKey("", LivestreamUsernameStorage::class.java),
                ParametersHolder(),
            )
        )
    }
}
