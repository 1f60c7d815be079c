/*
 * Builds seek bar view models for ViewModelProvider, resolving a LocaleProvider from the DI module
 * on each create call and passing it to a new SeekBarViewModel.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.seekbar

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zendevia.common.locale.LocaleProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.pager.livestreamplayer.internal.widget.seekbar.presentation.SeekBarViewModel

class SeekBarViewModelFactory(
    private val paramsHolder: ParametersHolder,
    private val module: DiModule
) : ViewModelProvider.Factory {

    /**
     * modelClass is not inspected; every call returns a new SeekBarViewModel cast to the requested
     * T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A fresh, empty ParametersHolder is passed, so the lookup receives no parameters.
        val localeProvider: LocaleProvider = module.provide(createKey("", LocaleProvider::class.java), ParametersHolder())
        return SeekBarViewModel(localeProvider) as T
    }
}
