/*
 * Supplies an AudioStateObservable on demand as a Function0, so the lookup in the scope waits
 * until the first call.
 */
package com.zendevia.player.pager.livestreamplayer.replay

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.player.common.AudioStateObservable

internal class AudioStateObservableLazyInject(
    private val component: ScopeComponent,
    private val qualifier: String?,
    private val holder: ParametersHolder
) : Function0<AudioStateObservable> {
    override fun invoke(): AudioStateObservable {
        val key = createKey(qualifier, AudioStateObservable::class.java)
        // Nothing is cached here, so every invoke repeats the lookup. A missing binding throws
        // IllegalStateException instead of returning null.
        return component.scope.provideOrNull(key, holder)
            ?: throw IllegalStateException("No value found for type ${AudioStateObservable::class.java}")
    }
}
