/*
 * Lazily creates one PlayerActivityViewModelFactory per builder and returns that same instance
 * from every later build call.
 */
package com.zendevia.player.pager

import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.module.DiModule

internal class PlayerActivityViewModelFactoryBuilder(
    private val module: DiModule,
) : TypeFactory<ViewModelProvider.Factory> {

    // Created on the first build and reused afterwards.
    private var factory: ViewModelProvider.Factory? = null

    override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
        // Copying the field to a local lets the null check smart-cast it. Only the first call's
        // paramsHolder is captured; holders passed on later calls are ignored.
        var tmpFactory = factory
        if (tmpFactory == null) {
            tmpFactory = PlayerActivityViewModelFactory(paramsHolder = paramsHolder, module = module)
            factory = tmpFactory
        }
        return tmpFactory
    }
}
