/*
 * Resolves an AudioStateObservable from a scope on demand, as a function object whose every call
 * repeats the keyed lookup below.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.player.common.AudioStateObservable

internal class AudioStateObservableInjection(
    private val component: ScopeComponent,
    private val qualifier: String?,
    private val holder: ParametersHolder,
) : () -> AudioStateObservable by {
    val kls = AudioStateObservable::class.java
    val key = createKey(qualifier ?: "", kls)
    /**
     * Missing bindings are not defaulted: a null result from provideOrNull throws
     * IllegalStateException naming the class.
     */
    component.scope.provideOrNull(key, holder)
        ?: throw IllegalStateException("No value found for type $kls")
}
