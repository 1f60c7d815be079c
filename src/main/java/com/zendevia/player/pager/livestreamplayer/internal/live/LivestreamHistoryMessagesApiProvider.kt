/*
 * Creates the chat history messages API, handing it the HttpClient found in the DiModule; each
 * invoke builds a new LivestreamHistoryMessagesApi.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.network.http.HttpClient
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.data.messages.LivestreamHistoryMessagesApi

/**
 * Provider for [LivestreamHistoryMessagesApi]
 */
internal class LivestreamHistoryMessagesApiProvider(
    private val module: DiModule
) : (ParametersHolder) -> LivestreamHistoryMessagesApi {
    /**
     * The client is looked up with its own new ParametersHolder, not with params.
     */
    override fun invoke(params: ParametersHolder): LivestreamHistoryMessagesApi =
        LivestreamHistoryMessagesApi(
            httpClient = module.provide(
                "".createKey(HttpClient::class.java),
                ParametersHolder()
            )
        )
}
