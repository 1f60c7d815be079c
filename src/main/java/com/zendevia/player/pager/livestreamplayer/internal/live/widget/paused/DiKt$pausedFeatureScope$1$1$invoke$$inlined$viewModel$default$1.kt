package com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused

import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.module.DiModule

internal class ViewModelFactoryBuilder(
    private val module: DiModule
) : TypeFactory<ViewModelProvider.Factory> {

    private var factory: ViewModelProvider.Factory? = null

    // The factory is created on first use and reused afterwards.
    override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
        val cached = factory
        if (cached != null) {
            return cached
        }
        // Only the first call's parameters are captured. Later calls get the cached factory
        // whatever parameters they pass.
        val created = PausedViewModelFactory(paramsHolder, module)
        factory = created
        return created
    }
}
