/*
 * Builds the username repository from three DiModule lookups: the livestream id, the
 * LivestreamUsernameDataSource and a LivestreamLogger.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.channelconn.username.LivestreamUsernameDataSource
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.username.data.UsernameRepositoryImpl
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.UsernameRepository

/**
 * Provider for [UsernameRepository]
 */
internal class UsernameRepositoryProvider(
    private val module: DiModule
) : (ParametersHolder) -> UsernameRepository {
    /**
     * The livestream id is the String bound under the "feedElementId" qualifier, the same key the
     * replay actions and restream repositories use, so all three get the same id while they share
     * that binding. Each invoke creates a new UsernameRepositoryImpl and resolves each dependency
     * with its own new ParametersHolder.
     */
    override fun invoke(params: ParametersHolder): UsernameRepository =
        UsernameRepositoryImpl(
            livestreamId = module.provide(
                "feedElementId".createKey(String::class.java),
                ParametersHolder()
            ),
            livestreamUsernameDataSource = module.provide(
                "".createKey(LivestreamUsernameDataSource::class.java),
                ParametersHolder()
            ),
            logger = module.provide(
                "".createKey(LivestreamLogger::class.java),
                ParametersHolder()
            )
        )
}
