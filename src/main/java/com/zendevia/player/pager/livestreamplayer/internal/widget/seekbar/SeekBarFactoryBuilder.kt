/*
 * Supplies the seek bar's ViewModelProvider.Factory to the DI container, creating a
 * SeekBarViewModelFactory once per builder instance.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.seekbar

import androidx.lifecycle.ViewModelProvider

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.module.DiModule

class SeekBarFactoryBuilder(private val module: DiModule) : TypeFactory<ViewModelProvider.Factory> {

    // Built on the first call and reused afterwards.
    private var factory: ViewModelProvider.Factory? = null

    /**
     * Later calls return the cached factory, so only the first call's paramsHolder ever reaches a
     * factory.
     */
    override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory = factory ?: run {
        val newFactory = SeekBarViewModelFactory(paramsHolder, module)
        factory = newFactory
        newFactory
    }
}
