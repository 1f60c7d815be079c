/*
 * Drives the player screen: the host sends lifecycle events through onEvent, and the view model
 * answers with UiAction values on actionsFlow, wrapping the feed fetch between ShowLoader and
 * HideLoader. Picture-in-picture state comes straight from the injected PipObservable. Analytics
 * for entering PiP and for closing the player go directly to the host reporter and never pass
 * through the flow.
 */
package com.zendevia.player.pager.internal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.analyticsevents.player.PlayerActivityEvent
import com.zendevia.feed.FeedRepository
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.utility.SingleEventFlow

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

internal class PlayerActivityViewModel(
    private val feedRepository: FeedRepository,
    private val hostAppAnalyticsReporter: HostAppAnalyticsReporter,
    private val pipObservable: PipObservable
) : ViewModel() {

    private val _actionsFlow = SingleEventFlow<UiAction>()

    val actionsFlow: SharedFlow<UiAction> = _actionsFlow

    val piPObservableFlow
        get() = pipObservable.isInPipModeStateFlow

    private var currentFeedElementIndex: Int? = null
    /**
     * Each action is emitted from its own coroutine in viewModelScope, so callers never suspend,
     * and emission stops once the view model is cleared.
     */
    private fun sendUiAction(action: UiAction) {
        viewModelScope.launch {
            _actionsFlow.emit(action)
        }
    }

    fun onEvent(event: UiEvent) {
        when (event) {
            is UiEvent.OnCreated -> {
                sendUiAction(UiAction.ShowLoader)
                viewModelScope.launch {
                    // Feed elements are loaded before the player is shown; the result itself is not used here
                    feedRepository.getFeedElements()
                    // Storing the index, showing the player and hiding the loader all wait for the
                    // feed fetch to return; if that call throws, these steps are skipped.
                    currentFeedElementIndex = event.feedItemIndex
                    sendUiAction(UiAction.ShowPlayer(event.feedItemIndex))
                    sendUiAction(UiAction.HideLoader)
                }
            }
        }
    }

    internal sealed interface UiEvent {
        data class OnCreated(val feedItemIndex: Int) : UiEvent
    }

    internal sealed interface UiAction {
        data class ShowPlayer(val index: Int) : UiAction
        object ShowLoader : UiAction
        object HideLoader : UiAction
        object Close : UiAction
    }

    fun reportEnterPIPState(taskId: Int) {
        hostAppAnalyticsReporter.report(
            PlayerActivityEvent.PiPPlayerEnterEvent(
                taskId
            )
        )
    }

    /**
     * The mode at close time picks the event: true reports PiPPlayerClosedEvent and false reports
     * FullScreenPlayerClosedEvent, both carrying the same taskId.
     */
    fun reportOnPlayerActivityClosed(isPipMode: Boolean, taskId: Int) {
        if (isPipMode) {
            hostAppAnalyticsReporter.report(
                PlayerActivityEvent.PiPPlayerClosedEvent(
                    taskId
                )
            )
        } else {
            hostAppAnalyticsReporter.report(
                PlayerActivityEvent.FullScreenPlayerClosedEvent(
                    taskId
                )
            )
        }
    }
}
