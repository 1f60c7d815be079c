/*
 * Hands out one CtaViewModelFactory per provider instance: the first build call creates and caches
 * it, and later calls return the cached factory, ignoring their paramsHolder.
 */
package com.zendevia.cta

import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.module.DiModule

internal class CtaViewModelFactoryProvider(private val module: DiModule) : TypeFactory<ViewModelProvider.Factory> {

    private var factory: ViewModelProvider.Factory? = null

    override fun build(paramsHolder: ParametersHolder) =
        factory ?: CtaViewModelFactory(paramsHolder, module).apply {
            factory = this
        }
}
