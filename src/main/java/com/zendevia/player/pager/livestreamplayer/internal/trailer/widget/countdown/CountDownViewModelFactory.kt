/*
 * Creates the CountDownViewModel. The goal timestamp comes from the parameters holder, and
 * TimeHelper and LocaleProvider are resolved from the DI module under empty-qualifier keys, each
 * with a fresh empty parameters holder.
 */
package com.zendevia.player.pager.livestreamplayer.internal.trailer.widget.countdown

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.pager.livestreamplayer.internal.utils.TimeHelper

internal class CountDownViewModelFactory(
    private val paramsHolder: ParametersHolder,
    private val module: DiModule,
) : ViewModelProvider.Factory {
    /**
     * modelClass is never checked, so every call returns a CountDownViewModel whatever class was
     * requested.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The boxed Long class is used for the lookup. If no value is stored, error throws
        // IllegalStateException.
        val goalDateTime: Long = paramsHolder.getOrNull(Long::class.javaObjectType, "")
            ?: error("No value found for type ${Long::class.javaObjectType}")
        val timeHelper: TimeHelper = module.provide(createKey("", TimeHelper::class.java), ParametersHolder())
        val localeProvider: LocaleProvider = module.provide(createKey("", LocaleProvider::class.java), ParametersHolder())
        return CountDownViewModel(goalDateTime, timeHelper, localeProvider) as T
    }
}
