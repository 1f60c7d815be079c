/*
 * Looks up a LocaleController in the component's scope whenever invoked, building the key from the
 * qualifier and type and supplying the constructor's parameters.
 */
package com.zendevia.valsara

import com.zendevia.common.locale.LocaleController
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent

class LocaleControllerProvider(
    private val component: ScopeComponent,
    private val qualifier: String,
    private val paramsHolder: ParametersHolder,
) : () -> LocaleController {

    override fun invoke(): LocaleController {
        val key = createKey(qualifier, LocaleController::class.java)
        val value: LocaleController? = component.scope.provideOrNull(key, paramsHolder)
        // An absent binding ends in IllegalStateException rather than a null result.
        return value ?: error("No value found for type ${LocaleController::class.java}")
    }
}
