/*
 * Fetches a SubtitleHelper from the DI scope every time it is invoked, keyed by the optional
 * qualifier and the SubtitleHelper class, with the held parameters.
 */
package com.zendevia.player.pager.livestreamplayer.replay

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.player.common.widget.subtitle.SubtitleHelper

class SubtitleHelperLazyInject(
    private val component: ScopeComponent,
    private val qualifier: String?,
    private val paramsHolder: ParametersHolder,
) : kotlin.Function0<SubtitleHelper> {
    override operator fun invoke(): SubtitleHelper {
        val key = createKey(qualifier, SubtitleHelper::class.java)
        // A null lookup result becomes an IllegalStateException through error().
        return component.scope.provideOrNull(key, paramsHolder)
            ?: error("No value found for type ${SubtitleHelper::class.java}")
    }
}
