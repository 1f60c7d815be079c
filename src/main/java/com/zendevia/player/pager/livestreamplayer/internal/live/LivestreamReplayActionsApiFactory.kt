/*
 * Creates the replay actions API around the HTTP client resolved from the DI module, producing a
 * new API object per call.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.network.http.HttpClient
import com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions.LivestreamReplayActionsApi

internal class LivestreamReplayActionsApiFactory(
    private val module: DiModule
) : Function1<ParametersHolder, LivestreamReplayActionsApi> {

    /**
     * The only dependency is the unqualified HttpClient, and parametersHolder is unused.
     */
    override fun invoke(parametersHolder: ParametersHolder): LivestreamReplayActionsApi {
        return LivestreamReplayActionsApi(
            module.provide(createKey("", HttpClient::class.java), ParametersHolder())
        )
    }
}
