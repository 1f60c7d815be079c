/*
 * Function-typed accessor for PlayerSharedViewModel: every call recomputes the key and queries the
 * scope, and this object stores no result between calls.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.player.common.PlayerSharedViewModel

internal class PlayerSharedViewModelInjection(
    private val component: ScopeComponent,
    private val qualifier: String?,
    private val holder: ParametersHolder,
) : () -> PlayerSharedViewModel by {
    val kls = PlayerSharedViewModel::class.java
    val key = createKey(qualifier ?: "", kls)
    /**
     * An unresolved key raises IllegalStateException whose message includes the class.
     */
    component.scope.provideOrNull(key, holder)
        ?: throw IllegalStateException("No value found for type $kls")
}
