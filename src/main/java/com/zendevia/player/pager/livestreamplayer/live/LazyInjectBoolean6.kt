/*
 * Looks up a Boolean in the component's scope on every invoke. The key combines the qualifier with
 * java.lang.Boolean rather than the primitive type.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent

internal class LazyInjectBoolean6(
    private val component: ScopeComponent,
    private val qualifier: String?,
    private val holder: ParametersHolder?
) : kotlin.jvm.functions.Function0<Boolean> {
    /**
     * A missing qualifier keys as an empty name and a missing holder as a new empty
     * ParametersHolder. Nothing bound means IllegalStateException.
     */
    override fun invoke(): Boolean {
        (qualifier ?: "").createKey(Boolean::class.javaObjectType).let { component.scope.provideOrNull(it, holder ?: ParametersHolder()) }
            ?.let { return it }
        throw IllegalStateException("No value found for type ${Boolean::class.javaObjectType}")
    }
}
