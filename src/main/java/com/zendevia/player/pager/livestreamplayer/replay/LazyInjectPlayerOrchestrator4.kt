/*
 * Resolves a PlayerOrchestrator from the component's scope on demand; the class is internal, so it
 * can only be used within its module.
 */
package com.zendevia.player.pager.livestreamplayer.replay

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.scope.ScopeComponent

internal class LazyInjectPlayerOrchestrator4(
    private val component: ScopeComponent,
    private val qualifier: String,
    private val holder: ParametersHolder?
) : kotlin.Function0<com.zendevia.player.common.PlayerOrchestrator> {
    override fun invoke(): com.zendevia.player.common.PlayerOrchestrator {
        // The key combines qualifier with the PlayerOrchestrator class; the result is not stored
        // here, and a null result throws IllegalStateException naming the type.
        return com.zendevia.di.common.createKey(
            qualifier,
            com.zendevia.player.common.PlayerOrchestrator::class.java
        ).let { key ->
            component.scope.provideOrNull(key, holder)
                ?: error("No value found for type ${com.zendevia.player.common.PlayerOrchestrator::class.java}")
        }
    }
}
