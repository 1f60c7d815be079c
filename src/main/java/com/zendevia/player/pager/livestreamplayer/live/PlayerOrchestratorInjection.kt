/*
 * Supplies PlayerOrchestrator by building a key from the qualifier and the class, then asking the
 * scope with the stored parameters.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.player.common.PlayerOrchestrator

internal class PlayerOrchestratorInjection(
    private val component: ScopeComponent,
    private val qualifier: String?,
    private val holder: ParametersHolder,
) : () -> PlayerOrchestrator by {
    val kls = PlayerOrchestrator::class.java
    val key = createKey(qualifier ?: "", kls)
    /**
     * provideOrNull signals absence with null, and the elvis turns that into an
     * IllegalStateException.
     */
    component.scope.provideOrNull(key, holder)
        ?: throw IllegalStateException("No value found for type $kls")
}
