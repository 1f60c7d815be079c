/*
 * Obtains a PlayerFeedElementRepository from the component's scope each time it is invoked,
 * combining the qualifier and type into the lookup key and forwarding the parameters holder.
 */
package com.zendevia.valsara

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.player.common.PlayerFeedElementRepository

class PlayerFeedElementRepositoryProvider(
    private val component: ScopeComponent,
    private val qualifier: String,
    private val paramsHolder: ParametersHolder,
) : () -> PlayerFeedElementRepository {
    override fun invoke(): PlayerFeedElementRepository {
        val key = createKey(qualifier, PlayerFeedElementRepository::class.java)
        val value: PlayerFeedElementRepository? = component.scope.provideOrNull(key, paramsHolder)
        // If the scope returns null, error throws IllegalStateException with the type in its
        // message.
        return value ?: error("No value found for type ${PlayerFeedElementRepository::class.java}")
    }
}
