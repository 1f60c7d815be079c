/*
 * Looks up a KeyboardUtils in the component's scope on every invocation.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.triviagiveaway.presentation

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.uikit.util.KeyboardUtils

internal class TriviaGiveawayViewLazyInjectKeyboardUtils(
    private val component: ScopeComponent,
    private val key: String?,
    private val paramsHolder: ParametersHolder,
) : () -> KeyboardUtils {
    override fun invoke(): KeyboardUtils {
        // A null key is turned into an empty string before pairing it with the class.
        val itemKey = createKey(key ?: "", KeyboardUtils::class.java)
        // Throws IllegalStateException when the scope has no matching binding.
        return component.scope.provideOrNull(itemKey, paramsHolder)
            ?: error("No value found for type ${KeyboardUtils::class.java}")
    }
}
