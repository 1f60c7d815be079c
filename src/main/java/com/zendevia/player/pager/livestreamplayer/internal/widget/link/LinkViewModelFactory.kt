/*
 * Creates the link widget's view model, pulling each of its three dependencies from the DI module
 * with an empty qualifier and a new ParametersHolder.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.link

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.widget.link.domain.usecase.ObserveLinkUseCase
import com.zendevia.player.pager.livestreamplayer.internal.LivestreamImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.link.presentation.LinkViewModel

internal class LinkViewModelFactory(
    private val paramsHolder: ParametersHolder,
    private val module: DiModule
) : ViewModelProvider.Factory {
    /**
     * modelClass is not consulted: a LinkViewModel is built and cast to T whatever class is
     * requested, hence the suppressed warning.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Dependencies are resolved on each create call rather than when the factory is built, so
        // the module's bindings at that moment are used.
        val observeLinkUseCase: ObserveLinkUseCase =
            module.provide(createKey("", ObserveLinkUseCase::class.java), ParametersHolder())
        val videoInfo: VideoInfo =
            module.provide(createKey("", VideoInfo::class.java), ParametersHolder())
        val livestreamImpl: LivestreamImpl =
            module.provide(createKey("", LivestreamImpl::class.java), ParametersHolder())
        return LinkViewModel(
            observeLinkUseCase,
            videoInfo,
            livestreamImpl
        ) as T
    }
}
