/*
 * Resolves a function that produces a PlayerLaunchMode from the component's scope, returning the
 * function itself rather than calling it.
 */
package com.zendevia.valsara

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.player.common.PlayerLaunchMode
import kotlin.jvm.functions.Function0

class PlayerLaunchModeFunctionProvider(
    private val component: ScopeComponent,
    private val qualifier: String,
    private val paramsHolder: ParametersHolder,
) : () -> () -> PlayerLaunchMode {
    override fun invoke(): () -> PlayerLaunchMode {
        // The key uses the erased Function0 class, so only the qualifier separates this binding
        // from other zero-argument functions.
        val key = createKey(qualifier, Function0::class.java)
        // The cast checks only that the value is a Function0, not what it returns.
        @Suppress("UNCHECKED_CAST")
        val value = component.scope.provideOrNull(key, paramsHolder) as (() -> PlayerLaunchMode)?
        return value ?: error("No value found for type ${Function0::class.java}")
    }
}
