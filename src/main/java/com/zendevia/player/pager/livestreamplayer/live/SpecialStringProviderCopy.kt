/*
 * Looks up a String in the component's scope each time it is called, keyed by the optional
 * qualifier and the String class. The call throws IllegalStateException when the scope returns
 * null.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent

private class SpecialStringProviderCopy(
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
