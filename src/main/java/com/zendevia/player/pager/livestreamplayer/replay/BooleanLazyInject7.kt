/*
 * Supplies a Boolean from the scope on demand through Function0, looking it up by qualifier and
 * type with the stored parameters.
 */
package com.zendevia.player.pager.livestreamplayer.replay

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent

internal class BooleanLazyInject7(
    private val component: ScopeComponent,
    private val qualifier: String?,
    private val holder: ParametersHolder
) : Function0<Boolean> {
    /**
     * Boolean::class.java is the primitive boolean Class, a separate Class object from the boxed
     * one, and each call builds a new key.
     */
    override fun invoke(): Boolean {
        // Keys use the boxed java.lang.Boolean class
        val key = createKey(qualifier, Boolean::class.javaObjectType)
        // A missing binding throws IllegalStateException, because the Boolean result cannot be
        // null.
        return component.scope.provideOrNull(key, holder)
            ?: throw IllegalStateException("No value found for type ${Boolean::class.javaObjectType}")
    }
}
