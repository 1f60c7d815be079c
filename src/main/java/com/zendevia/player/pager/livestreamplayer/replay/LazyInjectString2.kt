/*
 * Returns a String looked up in the component's scope at invoke time, with the constructor only
 * storing its inputs.
 */
package com.zendevia.player.pager.livestreamplayer.replay

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.scope.ScopeComponent

class LazyInjectString2(
    private val component: ScopeComponent,
    private val qualifier: String,
    private val holder: ParametersHolder?
) : kotlin.Function0<kotlin.String> {
    override fun invoke(): kotlin.String {
        // The key combines qualifier with the String class; nothing is cached between calls, and a
        // missing value throws IllegalStateException.
        return com.zendevia.di.common.createKey(
            qualifier,
            kotlin.String::class.java
        ).let { key ->
            component.scope.provideOrNull(key, holder)
                ?: error("No value found for type ${kotlin.String::class.java}")
        }
    }
}
