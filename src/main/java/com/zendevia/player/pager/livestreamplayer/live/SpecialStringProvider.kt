/*
 * Provides a String by looking it up in the component's scope on each invocation. The key uses the
 * qualifier, or an empty string when it is null, and a missing value throws IllegalStateException.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent

private class SpecialStringProvider(
    private val component: ScopeComponent,
    private val qualifier: String?,
    private val holder: ParametersHolder
) : () -> String {

    override fun invoke(): String {
        val key = createKey(qualifier ?: "", String::class.java)
        return component.scope.provideOrNull(key, holder)
            ?: error("No value found for type ${String::class.java}")
    }
}
