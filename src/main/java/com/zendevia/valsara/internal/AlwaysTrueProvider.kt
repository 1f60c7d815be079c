/*
 * Supplies a constant true, whatever the parameters hold.
 */
package com.zendevia.valsara.internal

import com.zendevia.di.common.ParametersHolder

internal object AlwaysTrueProvider : (ParametersHolder) -> Boolean {
    override operator fun invoke(parametersHolder: ParametersHolder) = true
}
