/*
 * Creates a new SupervisorJob scope on each call, so a failing child coroutine does not cancel its
 * siblings.
 */
package com.zendevia.valsara.internal

import com.zendevia.di.common.ParametersHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

internal object ViewModelScopeFactory : (ParametersHolder) -> CoroutineScope {
    override operator fun invoke(parametersHolder: ParametersHolder) = CoroutineScope(
        context = SupervisorJob()
    )
}
