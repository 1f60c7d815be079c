/*
 * A single shared provider returning the constant 5, ignoring any parameters.
 */
package com.zendevia.sdk

import com.zendevia.di.common.ParametersHolder

internal object FiveProvider : (ParametersHolder) -> Int {
    override fun invoke(it: ParametersHolder): Int {
        return 5
    }
}
