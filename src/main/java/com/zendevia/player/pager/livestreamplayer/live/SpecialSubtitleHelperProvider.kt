/*
 * Resolves a SubtitleHelper from the scope component's scope on every invocation, with no caching.
 * The lookup key combines the qualifier, with null mapped to an empty string, and the class, and
 * the call fails with IllegalStateException when nothing is found.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.player.common.widget.subtitle.SubtitleHelper

private class SpecialSubtitleHelperProvider(
    private val component: ScopeComponent,
    private val qualifier: String?,
    private val holder: ParametersHolder
) : () -> SubtitleHelper {

    override fun invoke(): SubtitleHelper {
        val key = createKey(qualifier ?: "", SubtitleHelper::class.java)
        return component.scope.provideOrNull(key, holder)
            ?: error("No value found for type ${SubtitleHelper::class.java}")
    }
}
