/*
 * Supplies a new ValsaRaCompactStateProvider built with true on every call, whatever the
 * parameters hold.
 */
package com.zendevia.valsara.internal

import com.zendevia.di.common.ParametersHolder
import com.zendevia.player.common.valsara.ValsaRaCompactStateProvider

internal object ValsaRaCompactStateProviderFactory : (ParametersHolder) -> ValsaRaCompactStateProvider {
    override operator fun invoke(parametersHolder: ParametersHolder) = ValsaRaCompactStateProvider(true)
}
