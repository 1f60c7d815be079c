/*
 * Supplies the RecyclerViewItemsImpressionsTracker from the DI scope through a no-argument
 * function typed to return Any.
 */
package com.zendevia.shopping.internal.products

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.uikit.util.impressions.RecyclerViewItemsImpressionsTracker

internal class ImpressionsTrackerProvider(
    scopeComponent: ScopeComponent,
    parametersHolder: ParametersHolder
) : () -> Any {
    private val scopeComponent = scopeComponent
    private val parametersHolder = parametersHolder

    override fun invoke(): Any {
        val key = createKey("", RecyclerViewItemsImpressionsTracker::class.java)
        // Resolves the tracker by its type key and the held parameters; if no binding exists,
        // error throws IllegalStateException naming the type.
        return scopeComponent.scope.provideOrNull(
            key,
            parametersHolder
        ) ?: error("No value found for type ${RecyclerViewItemsImpressionsTracker::class.java}")
    }
}
