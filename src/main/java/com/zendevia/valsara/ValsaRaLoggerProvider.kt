/*
 * Retrieves a ValsaRaLogger from the component's scope whenever invoked, keying the lookup by
 * qualifier and type and passing the stored parameters.
 */
package com.zendevia.valsara

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.valsara.internal.log.ValsaRaLogger

class ValsaRaLoggerProvider(
    private val component: ScopeComponent,
    private val qualifier: String,
    private val paramsHolder: ParametersHolder,
) : () -> ValsaRaLogger {
    override fun invoke(): ValsaRaLogger {
        val key = createKey(qualifier, ValsaRaLogger::class.java)
        val value: ValsaRaLogger? = component.scope.provideOrNull(key, paramsHolder)
        // Absent bindings cause error to throw IllegalStateException naming the type.
        return value ?: error("No value found for type ${ValsaRaLogger::class.java}")
    }
}
