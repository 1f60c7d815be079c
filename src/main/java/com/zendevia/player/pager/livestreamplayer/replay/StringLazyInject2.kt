/*
 * Provides a String from the scope, keyed by the given qualifier and the String class, and repeats
 * the lookup on each invocation.
 */
package com.zendevia.player.pager.livestreamplayer.replay

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent

class StringLazyInject2(
    private val component: ScopeComponent,
    private val qualifier: String?,
    private val paramsHolder: ParametersHolder,
) : kotlin.Function0<String> {
    override operator fun invoke(): String {
        val key = createKey(qualifier, String::class.java)
        // Without a matching binding, error() throws IllegalStateException.
        return component.scope.provideOrNull(key, paramsHolder)
            ?: error("No value found for type ${String::class.java}")
    }
}
