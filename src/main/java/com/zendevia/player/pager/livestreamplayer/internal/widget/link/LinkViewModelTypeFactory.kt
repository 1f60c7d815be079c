/*
 * Supplies the ViewModelProvider.Factory for LinkViewModel, building a LinkViewModelFactory on the
 * first build call.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.link

import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.module.DiModule

internal class LinkViewModelTypeFactory(private val module: DiModule) : TypeFactory<ViewModelProvider.Factory> {

    // The first built factory is reused for later requests
    private var factory: ViewModelProvider.Factory? = null

    /**
     * After the first call paramsHolder is ignored, since the cached factory keeps the holder it
     * was built with.
     */
    override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
        if (factory == null) {
            factory = LinkViewModelFactory(paramsHolder, module)
        }
        return factory!!
    }
}
