/*
 * Builds a livestream details repository from four dependencies looked up in the DI module. These
 * are the remote API, a detail mapper, the feed element id string and a coroutine scope qualified
 * as the IO scope. Each invoke creates a new repository instance.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.pager.livestreamplayer.internal.details.data.LivestreamDetailsRepositoryImpl
import com.zendevia.player.pager.livestreamplayer.internal.details.data.remote.LivestreamDetailsApi
import com.zendevia.player.pager.livestreamplayer.internal.details.data.remote.mapper.LivestreamDetailMapper
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.LivestreamDetailsRepository
import kotlinx.coroutines.CoroutineScope

internal class LivestreamDetailsRepositoryFactory(
    private val module: DiModule
) : Function1<ParametersHolder, LivestreamDetailsRepository> {

    /**
     * parametersHolder is ignored, and every lookup gets its own empty ParametersHolder.
     */
    override fun invoke(parametersHolder: ParametersHolder): LivestreamDetailsRepository {
        // Arguments are passed by position, so their order must match the repository constructor.
        return LivestreamDetailsRepositoryImpl(
            module.provide(createKey("", LivestreamDetailsApi::class.java), ParametersHolder()),
            module.provide(createKey("", LivestreamDetailMapper::class.java), ParametersHolder()),
            module.provide(createKey("feedElementId", String::class.java), ParametersHolder()),
            module.provide(createKey("COROUTINE_SCOPE_IO_QUALIFIER", CoroutineScope::class.java), ParametersHolder())
        )
    }
}
