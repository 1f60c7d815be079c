/*
 * Returns a Boolean looked up in the component's scope each time it is invoked, with the
 * constructor only storing its inputs.
 */
package com.zendevia.player.pager.livestreamplayer.replay

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.scope.ScopeComponent

class LazyInjectBoolean8(
    private val component: ScopeComponent,
    private val qualifier: String,
    private val holder: ParametersHolder?
) : kotlin.Function0<kotlin.Boolean> {
    override fun invoke(): kotlin.Boolean {
        // The key uses the boxed Boolean class; holder, which may be null, is passed to the scope,
        // and a missing value throws IllegalStateException.
        return com.zendevia.di.common.createKey(
            qualifier,
            kotlin.Boolean::class.javaObjectType
        ).let { key ->
            component.scope.provideOrNull(key, holder)
                ?: error("No value found for type ${kotlin.Boolean::class.javaObjectType}")
        }
    }
}
