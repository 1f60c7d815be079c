/*
 * Hands out one cached factory. The first build stores a factory bound to that call's parameters,
 * and later calls reuse it and ignore their own parameters.
 */
package com.zendevia.player.pager.livestreamplayer.internal.trailer.widget.countdown

import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.module.DiModule

internal class CountDownViewModelFactoryBuilder(private val module: DiModule) : TypeFactory<ViewModelProvider.Factory> {
    override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
        return factory ?: CountDownViewModelFactory(paramsHolder, module).also { factory = it }
    }

    /**
     * Null until the first build call.
     */
    private var factory: ViewModelProvider.Factory? = null
}
