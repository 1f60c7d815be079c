/*
 * Gets the fragment's ProductsViewModel from Android's ViewModelProvider, using a factory summoned
 * from the DI graph. The lookup key combines the type key with the fragment's scope id, so later
 * calls with the same scope get the stored instance.
 */
package com.zendevia.shopping.internal.products

import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.android.ScopeAwareFragment
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey

internal class ProductsViewModelProvider(
    fragment: ScopeAwareFragment,
    parameters: ParametersHolder
) : () -> Any {
    private val fragment = fragment
    private val parameters = parameters

    override fun invoke(): Any {
        val key = createKey("", ProductsViewModel::class.java)
        return ViewModelProvider(
            fragment,
            summonFactory(fragment, key, parameters) as ViewModelProvider.Factory
        ).get(getViewModelKey(key, fragment.scope.scopeId), ProductsViewModel::class.java)
    }
}
