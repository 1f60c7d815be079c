/*
 * Keeps an emoji panel's visibility as a two-state flow, exposes it as UI state, and sends chat
 * messages typed from that panel. A send first goes to the host's interaction listener. If the
 * listener returns true, nothing more happens. Otherwise the send goes ahead only while the panel
 * is active: it hides the panel, sends through the chat repository and then reports an analytics
 * event. Toggle, hide, init and send all read or write the same state flow.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.emoji

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.analyticsevents.livestream.LivestreamAnalyticEvent
import com.zendevia.player.pager.livestreamplayer.Livestream
import com.zendevia.player.pager.livestreamplayer.internal.LivestreamImpl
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

internal class EmojisViewModelV2(
    private val videoInfo: VideoInfo,
    private val usernameRepository: UsernameRepository,
    private val chatMessagesRepository: ChatMessagesRepository,
    private val logger: LivestreamLogger,
    private val hostAppAnalyticsReporter: HostAppAnalyticsReporter,
    private val livestreamImpl: LivestreamImpl
) : ViewModel() {

    sealed interface State {
        object Active : State
        object InActive : State

        fun toEmojisUiState(): EmojisUiState {
            return when (this) {
                Active -> EmojisUiState(
                    isVisible = true
                )
                InActive -> EmojisUiState(
                    isVisible = false
                )
            }
        }
    }

    private val state = MutableStateFlow<State>(State.InActive)

    /**
     * Started eagerly in viewModelScope, so it stays current with no collectors; until the first
     * mapped value arrives it holds the EmojisUiState() defaults.
     */
    val uiState: StateFlow<EmojisUiState> =
        state.map { it.toEmojisUiState() }.stateIn(
            scope = viewModelScope,
            initialValue = EmojisUiState(),
            started = SharingStarted.Eagerly
        )

    fun onToggleVisibility() {
        // update reruns the lambda if a concurrent write wins, so the flip always applies to the
        // latest value.
        state.update { state ->
            when (state) {
                State.Active -> State.InActive
                State.InActive -> State.Active
            }
        }
    }

    fun onSendClicked(message: String) {
        // One guid serves as the listener's message id, the repository send id and the analytics
        // messageId, tying all three to one message.
        val guid = UUID.randomUUID()
        val username = usernameRepository.usernameStateFlow.value.orEmpty()
        val chatMessage = Livestream.ChatMessage(username, guid.toString(), message)

        val hostListenerConsumed = livestreamImpl.interactionListener?.onUserSendMessage(videoInfo, chatMessage)

        // A missing listener, or a false result, falls through to the normal send.
        if (hostListenerConsumed == true) {
            return
        }

        // Only send while the emoji panel is active; hide it once sent
        state.update { state ->
            when (state) {
                State.Active -> State.InActive
                // This return leaves onSendClicked itself, because update is inline, so an
                // inactive panel sends nothing and keeps its state.
                State.InActive -> return
            }
        }
        viewModelScope.launch {
            val result = chatMessagesRepository.sendChatMessage(guid, message)
            // Reported after every send attempt, including failed ones.
            reportMessageSentToHostApp(guid.toString(), message)
            when (result) {
                is SendChatMessageResult.Failed.EmptyChatMessageError -> {
                    logger.e("Error sending emoji message: EmptyChatMessageError!")
                }
                SendChatMessageResult.Failed.ConnectionError -> {
                    logger.w("Error sending emoji message: ConnectionError")
                }
                is SendChatMessageResult.Success -> Unit
            }
        }
    }

    private fun reportMessageSentToHostApp(messageId: String, message: String) {
        // The username is read again here, so it can differ from the one given to the listener if
        // it changed during the send.
        val username = usernameRepository.usernameStateFlow.value
        hostAppAnalyticsReporter.report(
            LivestreamAnalyticEvent.UserSentChatMessage(
                videoInfo = videoInfo,
                username = username.orEmpty(),
                messageId = messageId,
                content = message
            )
        )
    }

    fun onHide() {
        // Only hides an active panel; when already inactive this does nothing.
        state.compareAndSet(
            State.Active,
            State.InActive
        )
    }

    fun onInitialized() {
        // Resets to hidden whatever the current state.
        state.value = State.InActive
    }
}
