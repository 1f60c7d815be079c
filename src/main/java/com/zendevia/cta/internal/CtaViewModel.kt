/*
 * Holds the CTA button state. Writers update mutableUiState, uiState exposes it mapped to
 * CtaButtonUiState through CtaEventFlow, and one-off actions go through singleEvents. ctaLabel
 * reads the call-to-action label of the current element.
 */
package com.zendevia.cta.internal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.common.feed.Livestream
import com.zendevia.common.feed.Video
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.FeedResourceInfoProvider
import com.zendevia.feed.FeedRepository
import com.zendevia.utility.SingleEventFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import java.util.concurrent.atomic.AtomicBoolean

internal class CtaViewModel(
    val feedElementProvider: FeedRepository,
    val trackingService: EventTracker,
    val shouldOpenCtaUrl: Boolean,
    val analyticsReporter: HostAppAnalyticsReporter,
    val feedInfo: FeedResourceInfoProvider,
    val videoInfoSource: String,
    val trackingId: String,
) : ViewModel() {

    val mutableUiState = MutableStateFlow<CtaState>(CtaIdleState)

    var isVisitTracked = false

    /**
     * Eagerly shared in viewModelScope, so collection starts at creation and stops when the view
     * model is cleared; readers see the default UI state until the first mapped value arrives.
     */
    val uiState: StateFlow<CtaButtonUiState> =
        CtaEventFlow(mutableUiState)
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.Eagerly,
                initialValue = CtaButtonUiState()
            )

    val singleEvents = SingleEventFlow<CtaSideEffect>()
    val isCtaShown = AtomicBoolean(false)

    fun ctaLabel(): String? {
        // Videos are used as they are and livestreams through their trailer; any other element
        // type, or no current element, yields null.
        val cta = feedElementProvider.getCurrentFeedElement(true)?.let { feedElement ->
            (feedElement as? Video) ?: (feedElement as? Livestream)?.trailer
        }
        return cta?.callToAction?.typeTranslation
    }

}
