/*
 * Looks up a TriviaGiveawayViewModel in the component's scope each time it is invoked, pairing the
 * key with the class. A null key becomes an empty string. A missing binding throws
 * IllegalStateException.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.triviagiveaway.presentation

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent

internal class TriviaGiveawayViewLazyInjectViewModel(
    private val component: ScopeComponent,
    private val key: String?,
    private val paramsHolder: ParametersHolder,
) : () -> TriviaGiveawayViewModel {
    override fun invoke(): TriviaGiveawayViewModel {
        val itemKey = createKey(key ?: "", TriviaGiveawayViewModel::class.java)
        return component.scope.provideOrNull(itemKey, paramsHolder)
            ?: error("No value found for type ${TriviaGiveawayViewModel::class.java}")
    }
}
