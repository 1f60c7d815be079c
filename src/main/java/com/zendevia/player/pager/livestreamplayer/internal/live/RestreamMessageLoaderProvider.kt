/*
 * Builds the restream message loader from two DiModule lookups: the HttpClient and a
 * RestreamMessageLoader.LoadConfig.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.network.http.HttpClient
import com.zendevia.player.pager.livestreamplayer.internal.restream.RestreamMessageLoader

/**
 * Provider for [RestreamMessageLoader].
 */
internal class RestreamMessageLoaderProvider(
    private val module: DiModule
) : (ParametersHolder) -> RestreamMessageLoader {
    /**
     * The config comes from whatever LoadConfig binding the module holds, which
     * RestreamLoadConfigProvider can supply; a new loader is made on every invoke.
     */
    override fun invoke(params: ParametersHolder): RestreamMessageLoader =
        RestreamMessageLoader(
            client = module.provide("".createKey(HttpClient::class.java), ParametersHolder()),
            config = module.provide(
                "".createKey(RestreamMessageLoader.LoadConfig::class.java),
                ParametersHolder()
            )
        )
}
