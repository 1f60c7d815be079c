/*
 * Resolves a String from the DI scope on each call. Only the qualifier separates one String
 * binding from another in the key.
 */
package com.zendevia.player.pager.livestreamplayer.replay

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent

class StringLazyInject(
    private val component: ScopeComponent,
    private val qualifier: String?,
    private val paramsHolder: ParametersHolder,
) : kotlin.Function0<String> {
    override operator fun invoke(): String {
        val key = createKey(qualifier, String::class.java)
        // A missing String binding throws IllegalStateException through error().
        return component.scope.provideOrNull(key, paramsHolder)
            ?: error("No value found for type ${String::class.java}")
    }
}
