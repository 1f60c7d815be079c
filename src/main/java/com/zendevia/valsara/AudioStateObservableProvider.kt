/*
 * Resolves an AudioStateObservable from the component's scope on every invocation, keyed by the
 * qualifier and type and passing the stored parameters.
 */
package com.zendevia.valsara

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.player.common.AudioStateObservable

class AudioStateObservableProvider(
    private val component: ScopeComponent,
    private val qualifier: String,
    private val paramsHolder: ParametersHolder,
) : () -> AudioStateObservable {
    override fun invoke(): AudioStateObservable {
        val key = createKey(qualifier, AudioStateObservable::class.java)
        val value: AudioStateObservable? = component.scope.provideOrNull(key, paramsHolder)
        // A missing binding throws IllegalStateException via error instead of returning null.
        return value ?: error("No value found for type ${AudioStateObservable::class.java}")
    }
}
