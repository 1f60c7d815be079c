/*
 * Produces a SubtitleHelper from a scope lookup on each call, keyed by the class and the optional
 * qualifier.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.player.common.widget.subtitle.SubtitleHelper

internal class SubtitleHelperInjection(
    private val component: ScopeComponent,
    private val qualifier: String?,
    private val holder: ParametersHolder,
) : () -> SubtitleHelper by {
    val kls = SubtitleHelper::class.java
    val key = createKey(qualifier ?: "", kls)
    /**
     * The holder is passed along with the key; an unresolved lookup throws IllegalStateException.
     */
    component.scope.provideOrNull(key, holder)
        ?: throw IllegalStateException("No value found for type $kls")
}
