/*
 * Returns the clientId of the TorbeDexConfig given at construction, read on each call; the
 * parameters are ignored.
 */
package com.zendevia.sdk

import com.zendevia.di.common.ParametersHolder

internal class ClientIdProvider(private val config: TorbeDexConfig) : (ParametersHolder) -> String {
    override fun invoke(it: ParametersHolder): String {
        return config.clientId
    }
}
