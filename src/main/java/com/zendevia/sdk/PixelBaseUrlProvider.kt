/*
 * Returns the pixel base URL given at construction on every call, ignoring the parameters.
 */
package com.zendevia.sdk

import com.zendevia.di.common.ParametersHolder

internal class PixelBaseUrlProvider(private val pixelBaseUrl: String) : (ParametersHolder) -> String {
    override fun invoke(it: ParametersHolder): String {
        return pixelBaseUrl
    }
}
