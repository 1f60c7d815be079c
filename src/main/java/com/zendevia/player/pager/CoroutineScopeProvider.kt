/*
 * Each invocation creates a new CoroutineScope running on Dispatchers.IO; the object itself holds
 * no state.
 */
package com.zendevia.player.pager

import com.zendevia.di.common.ParametersHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal object CoroutineScopeProvider : (ParametersHolder) -> CoroutineScope {

    override fun invoke(parameters: ParametersHolder): CoroutineScope = CoroutineScope(Dispatchers.IO)
}
