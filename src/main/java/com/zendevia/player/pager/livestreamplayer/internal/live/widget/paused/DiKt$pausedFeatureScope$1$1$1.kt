package com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused

import com.zendevia.channelconn.status.LivestreamStatusDataSource
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.data.PausedRepositoryImpl
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.domain.PausedRepository

/**
 * Resolves the status source with no parameters. It must already be resolvable when the repository
 * is first requested.
 */
internal fun DiModule.pausedRepository(): PausedRepository {
    val source: LivestreamStatusDataSource =
        provide(createKey("", LivestreamStatusDataSource::class.java), ParametersHolder())
    return PausedRepositoryImpl(source)
}
