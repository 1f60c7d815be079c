/*
 * Supplies the ImageLoader from the DI scope through a no-argument function typed to return Any.
 */
package com.zendevia.shopping.internal.products

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.imageloading.ImageLoader

internal class ImageLoaderProvider(
    scopeComponent: ScopeComponent,
    parametersHolder: ParametersHolder
) : () -> Any {
    private val scopeComponent = scopeComponent
    private val parametersHolder = parametersHolder

    override fun invoke(): Any {
        val key = createKey("", ImageLoader::class.java)
        // Looks the type key up in the scope with the held parameters; if nothing is bound, error
        // throws IllegalStateException instead of returning null.
        return scopeComponent.scope.provideOrNull(
            key,
            parametersHolder
        ) ?: error("No value found for type ${ImageLoader::class.java}")
    }
}
