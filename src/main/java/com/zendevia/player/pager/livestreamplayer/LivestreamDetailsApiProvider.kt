/*
 * Builds LivestreamDetailsApi from an HttpClient and a Gson, both resolved through the DI module
 * each time it is invoked.
 */
package com.zendevia.player.pager.livestreamplayer

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.google.gson.Gson
import com.zendevia.network.http.HttpClient
import com.zendevia.player.pager.livestreamplayer.internal.details.data.remote.LivestreamDetailsApi

internal class LivestreamDetailsApiProvider(
    private val module: DiModule,
) : (ParametersHolder) -> LivestreamDetailsApi {
    /**
     * Dependencies are looked up by class with an empty qualifier, and the incoming parameters are
     * not passed on.
     */
    override fun invoke(p1: ParametersHolder): LivestreamDetailsApi {
        return LivestreamDetailsApi(
            httpClient = module.provide(createKey("", HttpClient::class.java), ParametersHolder()),
            gson = module.provide(createKey("", Gson::class.java), ParametersHolder()),
        )
    }
}
