/*
 * Creates a new ValsaRaCompactStateProvider on each call, always constructed with false; the
 * incoming parameters are ignored.
 */
package com.zendevia.sdk

import com.zendevia.di.common.ParametersHolder
import com.zendevia.player.common.valsara.ValsaRaCompactStateProvider

internal object ValsaRaCompactStateProviderFactory : (ParametersHolder) -> ValsaRaCompactStateProvider {
    override fun invoke(it: ParametersHolder): ValsaRaCompactStateProvider {
        return ValsaRaCompactStateProvider(false)
    }
}
