/*
 * Fetches a PipObservable from the component's scope on each call, using a key made from the
 * qualifier and type plus the stored parameters.
 */
package com.zendevia.valsara

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.player.common.pip.PipObservable

class PipObservableProvider(
    private val component: ScopeComponent,
    private val qualifier: String,
    private val paramsHolder: ParametersHolder,
) : () -> PipObservable {
    override fun invoke(): PipObservable {
        val key = createKey(qualifier, PipObservable::class.java)
        val value: PipObservable? = component.scope.provideOrNull(key, paramsHolder)
        // An unbound key makes error throw IllegalStateException, so callers never see null.
        return value ?: error("No value found for type ${PipObservable::class.java}")
    }
}
