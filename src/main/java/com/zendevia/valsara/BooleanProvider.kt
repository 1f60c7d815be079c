/*
 * Resolves a qualified Boolean from the component's scope on each call and fails with
 * IllegalStateException when none is bound.
 */
package com.zendevia.valsara

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent

class FirstBooleanProvider(
    private val component: ScopeComponent,
    private val qualifier: String,
    private val paramsHolder: ParametersHolder,
) : () -> Boolean {
    override fun invoke(): Boolean {
        // javaObjectType yields the boxed java.lang.Boolean class for the key.
        val key = createKey(qualifier, Boolean::class.javaObjectType)
        val value: Boolean? = component.scope.provideOrNull(key, paramsHolder)
        return value ?: error("No value found for type ${Boolean::class.javaObjectType}")
    }
}
