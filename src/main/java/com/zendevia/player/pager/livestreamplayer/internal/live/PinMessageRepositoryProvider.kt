/*
 * Its only dependency is the replay actions repository from the module. The isRestream flag is
 * fixed at construction, so one instance always answers the same way.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.data.PinMessagesRepositoryRestreamImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.PinMessageRepository

/**
 * Provides the restream pin message repository, or null when the livestream is not a restream.
 */
internal class PinMessageRepositoryProvider(
    private val isRestream: Boolean,
    private val module: DiModule
) : (ParametersHolder) -> PinMessageRepository? {

    /**
     * Callers must handle the null result, because a non-restream stream has no pin message
     * repository from this provider.
     */
    override fun invoke(it: ParametersHolder): PinMessageRepository? {
        return when {
            // The replay actions repository is resolved with a fresh ParametersHolder(); the
            // caller's parameters are not used.
            isRestream -> {
                PinMessagesRepositoryRestreamImpl(
                    module.provide(createKey("", LivestreamReplayActionsRepository::class.java), ParametersHolder())
                )
            }
            else -> null
        }
    }

}
