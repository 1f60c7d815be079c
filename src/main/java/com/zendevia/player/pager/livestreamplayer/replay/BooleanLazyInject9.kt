/*
 * Resolves a Boolean through the scope only when invoked, combining the qualifier and type into a
 * key and passing the held parameters along.
 */
package com.zendevia.player.pager.livestreamplayer.replay

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent

internal class BooleanLazyInject9(
    private val component: ScopeComponent,
    private val qualifier: String?,
    private val holder: ParametersHolder
) : Function0<Boolean> {
    /**
     * Boolean::class.java is the primitive boolean Class, a distinct object, so the key is built
     * from the boxed one.
     */
    override fun invoke(): Boolean {
        // Keys use the boxed java.lang.Boolean class
        val key = createKey(qualifier, Boolean::class.javaObjectType)
        // Nothing is stored between calls, and a missing binding throws IllegalStateException
        // rather than yielding null.
        return component.scope.provideOrNull(key, holder)
            ?: throw IllegalStateException("No value found for type ${Boolean::class.javaObjectType}")
    }
}
