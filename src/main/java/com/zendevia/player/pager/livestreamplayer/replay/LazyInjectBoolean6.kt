/*
 * Supplies a Boolean from the component's scope lazily, doing the lookup at invoke time rather
 * than at construction.
 */
package com.zendevia.player.pager.livestreamplayer.replay

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.scope.ScopeComponent

class LazyInjectBoolean6(
    private val component: ScopeComponent,
    private val qualifier: String,
    private val holder: ParametersHolder?
) : kotlin.Function0<kotlin.Boolean> {
    override fun invoke(): kotlin.Boolean {
        // The key pairs qualifier with the boxed java.lang.Boolean class, and a null provideOrNull
        // result throws IllegalStateException.
        return com.zendevia.di.common.createKey(
            qualifier,
            kotlin.Boolean::class.javaObjectType
        ).let { key ->
            component.scope.provideOrNull(key, holder)
                ?: error("No value found for type ${kotlin.Boolean::class.javaObjectType}")
        }
    }
}
