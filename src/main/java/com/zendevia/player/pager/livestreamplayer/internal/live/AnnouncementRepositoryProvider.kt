/*
 * Builds the live announcement repository: each call to invoke wraps a
 * LivestreamAnnouncementDataSource, looked up from the given DiModule, in a new
 * AnnouncementRepositoryLiveImpl.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.channelconn.announcement.LivestreamAnnouncementDataSource
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.announcement.data.AnnouncementRepositoryLiveImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.announcement.domain.AnnouncementRepository

/**
 * Provider for [AnnouncementRepository]
 */
internal class AnnouncementRepositoryProvider(
    private val module: DiModule
) : (ParametersHolder) -> AnnouncementRepository {
    /**
     * A new repository is built on every call, and the data source is resolved with its own new
     * ParametersHolder, so nothing in params reaches the lookup.
     */
    override fun invoke(params: ParametersHolder): AnnouncementRepository =
        AnnouncementRepositoryLiveImpl(
            livestreamAnnouncementDataSource = module.provide(
                "".createKey(LivestreamAnnouncementDataSource::class.java),
                ParametersHolder()
            )
        )
}
