/*
 * Resolves a Boolean from the component's scope only when invoked, which lets callers defer the
 * lookup.
 */
package com.zendevia.player.pager.livestreamplayer.replay

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.scope.ScopeComponent

class LazyInjectBoolean10(
    private val component: ScopeComponent,
    private val qualifier: String,
    private val holder: ParametersHolder?
) : kotlin.Function0<kotlin.Boolean> {
    override fun invoke(): kotlin.Boolean {
        // The key uses the boxed java.lang.Boolean class, not primitive boolean; when the scope
        // yields null, error throws IllegalStateException.
        return com.zendevia.di.common.createKey(
            qualifier,
            kotlin.Boolean::class.javaObjectType
        ).let { key ->
            component.scope.provideOrNull(key, holder)
                ?: error("No value found for type ${kotlin.Boolean::class.javaObjectType}")
        }
    }
}
