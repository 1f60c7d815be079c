/*
 * Provides a Boolean from the scope on demand as a Function0, keyed by the qualifier and type and
 * resolved with the stored parameters.
 */
package com.zendevia.player.pager.livestreamplayer.replay

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent

internal class BooleanLazyInject8(
    private val component: ScopeComponent,
    private val qualifier: String?,
    private val holder: ParametersHolder
) : Function0<Boolean> {
    /**
     * The boxed class is needed because Boolean::class.java is the primitive boolean Class, which
     * is a different object.
     */
    override fun invoke(): Boolean {
        // Keys use the boxed java.lang.Boolean class
        val key = createKey(qualifier, Boolean::class.javaObjectType)
        // The lookup runs again on every call, and a null result becomes an IllegalStateException.
        return component.scope.provideOrNull(key, holder)
            ?: throw IllegalStateException("No value found for type ${Boolean::class.javaObjectType}")
    }
}
