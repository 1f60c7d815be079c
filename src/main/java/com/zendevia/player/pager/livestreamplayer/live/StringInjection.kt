/*
 * Resolves a String from the scope on each invocation, with the key built from the class and the
 * optional qualifier.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent

internal class StringInjection(
    private val component: ScopeComponent,
    private val qualifier: String?,
    private val holder: ParametersHolder,
) : () -> String by {
    val kls = String::class.java
    val key = createKey(qualifier ?: "", kls)
    /**
     * A missing binding throws rather than yielding null.
     */
    component.scope.provideOrNull(key, holder)
        ?: throw IllegalStateException("No value found for type $kls")
}
