/*
 * Defers fetching a PlayerSharedViewModel from the component's scope until invoke, so building
 * this provider does no lookup.
 */
package com.zendevia.player.pager.livestreamplayer.replay

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.scope.ScopeComponent

class LazyInjectPlayerSharedViewModel12(
    private val component: ScopeComponent,
    private val qualifier: String,
    private val holder: ParametersHolder?
) : kotlin.Function0<com.zendevia.player.common.PlayerSharedViewModel> {
    override fun invoke(): com.zendevia.player.common.PlayerSharedViewModel {
        // Every call queries the scope with a fresh key and passes holder along, even when it is
        // null; a missing value throws IllegalStateException naming the class.
        return com.zendevia.di.common.createKey(
            qualifier,
            com.zendevia.player.common.PlayerSharedViewModel::class.java
        ).let { key ->
            component.scope.provideOrNull(key, holder)
                ?: error("No value found for type ${com.zendevia.player.common.PlayerSharedViewModel::class.java}")
        }
    }
}
