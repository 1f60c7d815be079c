/*
 * Controls whether an emoji panel in a livestream chat is shown, and sends a chosen emoji as a
 * chat message. A private two-value state (Active or InActive) is mapped into the UI state that
 * the view observes. The initialize, toggle and hide calls change that state. A send only goes
 * ahead while the panel is Active; it atomically flips the state to InActive, then sends the
 * message in a coroutine, reports it to the host app's analytics and logs known failures.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.emoji

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.analyticsevents.livestream.LivestreamAnalyticEvent
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessagesRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.SendChatMessageResult
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.UsernameRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.UUID

internal class EmojisViewModel(
    private val videoInfo: VideoInfo,
    private val usernameRepository: UsernameRepository,
    private val chatMessagesRepository: ChatMessagesRepository,
    private val logger: LivestreamLogger,
    private val hostAppAnalyticsReporter: HostAppAnalyticsReporter,
) : ViewModel() {
    /**
     * Single source of truth for panel visibility; it starts hidden.
     */
    private val state = MutableStateFlow<State>(State.InActive)

    /**
     * Started eagerly in viewModelScope so the value stays current without collectors; the default
     * EmojisUiState() is shown until the first mapped value arrives.
     */
    val uiState: StateFlow<EmojisUiState> = state
        .map(State::toEmojisUiState)
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = EmojisUiState()
        )

    /**
     * Resets to hidden whatever the current state is.
     */
    fun onInitialized() {
        state.value = State.InActive
    }

    fun onToggleVisibility() {
        // update is an atomic read-modify-write, so concurrent toggles cannot overwrite each
        // other.
        state.update { state ->
            when (state) {
                State.Active -> State.InActive
                State.InActive -> State.Active
            }
        }
    }

    fun onSendClicked(message: String) {
        // The message is only sent once the switch from Active to InActive has succeeded.
        while (true) {
            // If compareAndSet fails because another call changed the state meanwhile, the loop
            // re-reads and decides again, so two quick taps send at most one message per Active
            // period.
            when (val current = state.value) {
                State.Active -> {
                    if (state.compareAndSet(current, State.InActive)) {
                        viewModelScope.launch {
                            // One fresh id per send is shared by the repository call and the
                            // analytics event, so both refer to the same message.
                            val messageId = UUID.randomUUID()
                            val result = chatMessagesRepository.sendChatMessage(messageId, message)
                            // The event is reported whatever the send result, failures included.
                            reportMessageSentToHostApp(messageId.toString(), message)
                            // Only the two known failures are logged: an empty message as an
                            // error, a connection problem as a warning; any other failure is
                            // ignored.
                            if (result !is SendChatMessageResult.Success) {
                                when (result) {
                                    is SendChatMessageResult.Failed.EmptyChatMessageError -> {
                                        logger.e("Error sending emoji message: EmptyChatMessageError!")
                                    }

                                    SendChatMessageResult.Failed.ConnectionError -> {
                                        logger.w("Error sending emoji message: ConnectionError")
                                    }

                                    else -> Unit
                                }
                            }
                        }
                        return
                    }
                }

                // The panel is hidden, so nothing is sent.
                State.InActive -> return
            }
        }
    }

    fun onHide() {
        // Unlike a toggle, this always ends in InActive, so repeated calls are harmless.
        state.update {
            when (it) {
                State.Active -> State.InActive
                State.InActive -> State.InActive
            }
        }
    }

    private fun reportMessageSentToHostApp(msgId: String, msg: String) {
        hostAppAnalyticsReporter.report(
            LivestreamAnalyticEvent.UserSentChatMessage(
                videoInfo = videoInfo,
                username = usernameRepository.usernameStateFlow.value.orEmpty(),
                messageId = msgId,
                content = msg
            )
        )
    }

    internal sealed interface State {
        object Active : State
        object InActive : State

        /**
         * Active maps to visible and InActive to hidden.
         */
        fun toEmojisUiState(): EmojisUiState {
            return when (this) {
                Active -> EmojisUiState(isVisible = true)
                InActive -> EmojisUiState(isVisible = false)
            }
        }
    }
}
