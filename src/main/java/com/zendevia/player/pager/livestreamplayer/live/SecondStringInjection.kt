/*
 * Retrieves a String binding from the scope on each invocation; the qualifier is the only key
 * input besides the class.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent

internal class SecondStringInjection(
    private val component: ScopeComponent,
    private val qualifier: String?,
    private val holder: ParametersHolder,
) : () -> String by {
    val kls = String::class.java
    val key = createKey(qualifier ?: "", kls)
    /**
     * Throws IllegalStateException when the scope holds nothing for this key.
     */
    component.scope.provideOrNull(key, holder)
        ?: throw IllegalStateException("No value found for type $kls")
}
