/*
 * Resolves a SubtitleHelper from the component's scope only when invoked, so callers can postpone
 * the lookup until subtitles are needed.
 */
package com.zendevia.player.pager.livestreamplayer.replay

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.scope.ScopeComponent

class LazyInjectSubtitleHelper13(
    private val component: ScopeComponent,
    private val qualifier: String,
    private val holder: ParametersHolder?
) : kotlin.Function0<com.zendevia.player.common.widget.subtitle.SubtitleHelper> {
    override fun invoke(): com.zendevia.player.common.widget.subtitle.SubtitleHelper {
        // Each invoke builds the key from qualifier and the SubtitleHelper class and queries the
        // scope with holder; a null result throws IllegalStateException naming the type.
        return com.zendevia.di.common.createKey(
            qualifier,
            com.zendevia.player.common.widget.subtitle.SubtitleHelper::class.java
        ).let { key ->
            component.scope.provideOrNull(key, holder)
                ?: error("No value found for type ${com.zendevia.player.common.widget.subtitle.SubtitleHelper::class.java}")
        }
    }
}
