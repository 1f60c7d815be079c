/*
 * Creates the private chat history messages API in the same way as the public one: the HttpClient
 * is resolved from the DiModule, and a new LivestreamHistoryPrivateMessagesApi is returned on
 * every invoke.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.network.http.HttpClient
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.data.messages.LivestreamHistoryPrivateMessagesApi

/**
 * Provider for [LivestreamHistoryPrivateMessagesApi]
 */
internal class LivestreamHistoryPrivateMessagesApiProvider(
    private val module: DiModule
) : (ParametersHolder) -> LivestreamHistoryPrivateMessagesApi {
    /**
     * The lookup uses a new ParametersHolder, so params given here are not passed on.
     */
    override fun invoke(params: ParametersHolder): LivestreamHistoryPrivateMessagesApi =
        LivestreamHistoryPrivateMessagesApi(
            httpClient = module.provide(
                "".createKey(HttpClient::class.java),
                ParametersHolder()
            )
        )
}
