/*
 * Supplies a String from the component's scope only when invoked, which lets the lookup be
 * deferred.
 */
package com.zendevia.player.pager.livestreamplayer.replay

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.scope.ScopeComponent

class LazyInjectString1(
    private val component: ScopeComponent,
    private val qualifier: String,
    private val holder: ParametersHolder?
) : kotlin.Function0<kotlin.String> {
    override fun invoke(): kotlin.String {
        // The qualifier tells this String apart from other String bindings in the key; a null
        // lookup throws IllegalStateException.
        return com.zendevia.di.common.createKey(
            qualifier,
            kotlin.String::class.java
        ).let { key ->
            component.scope.provideOrNull(key, holder)
                ?: error("No value found for type ${kotlin.String::class.java}")
        }
    }
}
