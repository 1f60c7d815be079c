/*
 * Resolves an AudioStateObservable from the component's scope only when invoked, so callers can
 * defer the lookup until the value is first needed.
 */
package com.zendevia.player.pager.livestreamplayer.replay

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.scope.ScopeComponent

class LazyInjectAudioStateObservable5(
    private val component: ScopeComponent,
    private val qualifier: String,
    private val holder: ParametersHolder?
) : kotlin.Function0<com.zendevia.player.common.AudioStateObservable> {
    override fun invoke(): com.zendevia.player.common.AudioStateObservable {
        // Every call rebuilds the key from qualifier and type and asks the scope again; a null
        // result makes error throw IllegalStateException naming the type.
        return com.zendevia.di.common.createKey(
            qualifier,
            com.zendevia.player.common.AudioStateObservable::class.java
        ).let { key ->
            component.scope.provideOrNull(key, holder)
                ?: error("No value found for type ${com.zendevia.player.common.AudioStateObservable::class.java}")
        }
    }
}
