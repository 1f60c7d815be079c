/*
 * A single shared provider that answers false for any parameters passed.
 */
package com.zendevia.sdk

import com.zendevia.di.common.ParametersHolder

internal object FalseProvider : (ParametersHolder) -> Boolean {
    override fun invoke(it: ParametersHolder): Boolean {
        return false
    }
}
