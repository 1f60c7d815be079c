/*
 * Assembles a ToggleHub through ToggleHubFactory.create, passing the Context, HttpClient and
 * KeyValueStorage resolved from the DI module plus the OAuth app id given at construction.
 */
package com.zendevia.sdk

import android.content.Context
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.featuretoggle.ToggleHub
import com.zendevia.featuretoggle.ToggleHubFactory
import com.zendevia.network.http.HttpClient
import com.zendevia.storage.KeyValueStorage

internal class ToggleHubProvider(
    private val module: DiModule,
    private val oauthAppId: String,
) : (ParametersHolder) -> ToggleHub {

    override fun invoke(it: ParametersHolder): ToggleHub {
        // Each invocation makes a new create call; the three dependencies are resolved in argument
        // order, Context first, each with a new empty ParametersHolder, so the caller's parameters
        // are never forwarded.
        return ToggleHubFactory.create(
            module.provide(createKey("", Context::class.java), ParametersHolder()),
            module.provide(createKey("", HttpClient::class.java), ParametersHolder()),
            module.provide(createKey("", KeyValueStorage::class.java), ParametersHolder()),
            oauthAppId,
        )
    }
}
