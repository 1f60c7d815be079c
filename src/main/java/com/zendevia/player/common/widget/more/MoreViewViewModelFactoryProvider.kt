/*
 * Builds one MoreViewViewModelFactory on the first call and returns that same instance on every
 * later build.
 */
package com.zendevia.player.common.widget.more

import androidx.lifecycle.ViewModelProvider

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.module.DiModule

internal class MoreViewViewModelFactoryProvider(private val module: DiModule) : TypeFactory<ViewModelProvider.Factory> {
    /**
     * Null until the first build, so later parameter holders never reach the factory.
     */
    private var factory: ViewModelProvider.Factory? = null

    override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory =
        factory ?: MoreViewViewModelFactory(paramsHolder, module).also { factory = it }
}
