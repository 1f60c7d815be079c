/*
 * A ViewModelProvider.Factory that builds PlayerActivityViewModel from the FeedRepository,
 * HostAppAnalyticsReporter and PipObservable bound in the DiModule, resolving them each time
 * create runs.
 */
package com.zendevia.player.pager

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.feed.FeedRepository
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.pager.internal.PlayerActivityViewModel

internal class PlayerActivityViewModelFactory(
    private val paramsHolder: ParametersHolder,
    private val module: DiModule,
) : ViewModelProvider.Factory {

    /**
     * modelClass is not checked: whatever class is requested, a PlayerActivityViewModel is
     * returned through an unchecked cast. Requesting another ViewModel type therefore fails with
     * ClassCastException at the caller's use of the result, not inside create.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        @Suppress("UNCHECKED_CAST")
        PlayerActivityViewModel(
            feedRepository = module.provide<FeedRepository>(
                createKey("", FeedRepository::class.java),
                ParametersHolder()
            ),
            hostAppAnalyticsReporter = module.provide<HostAppAnalyticsReporter>(
                createKey("", HostAppAnalyticsReporter::class.java),
                ParametersHolder()
            ),
            pipObservable = module.provide<PipObservable>(
                createKey("", PipObservable::class.java),
                ParametersHolder()
            ),
        ) as T
}
