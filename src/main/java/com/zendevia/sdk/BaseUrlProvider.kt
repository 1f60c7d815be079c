/*
 * Returns the base URL given at construction on every call, ignoring the parameters.
 */
package com.zendevia.sdk

import com.zendevia.di.common.ParametersHolder

internal class BaseUrlProvider(private val baseUrl: String) : (ParametersHolder) -> String {
    override fun invoke(it: ParametersHolder): String {
        return baseUrl
    }
}
