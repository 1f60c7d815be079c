/*
 * Resolves the PlayerSharedViewModel from the DI scope each time it is invoked, using a key built
 * from the qualifier and the class.
 */
package com.zendevia.player.pager.livestreamplayer.replay

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.player.common.PlayerSharedViewModel

class PlayerSharedViewModelLazyInject(
    private val component: ScopeComponent,
    private val qualifier: String?,
    private val paramsHolder: ParametersHolder,
) : kotlin.Function0<PlayerSharedViewModel> {
    override operator fun invoke(): PlayerSharedViewModel {
        val key = createKey(qualifier, PlayerSharedViewModel::class.java)
        // Nothing is cached in this object, so every call repeats the lookup. A null result throws
        // IllegalStateException.
        return component.scope.provideOrNull(key, paramsHolder)
            ?: error("No value found for type ${PlayerSharedViewModel::class.java}")
    }
}
