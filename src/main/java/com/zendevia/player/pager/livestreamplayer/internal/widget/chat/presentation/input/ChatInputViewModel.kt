/*
 * Backs the chat input widget. It merges the username and chat-enabled flows from the repositories
 * into one ChatInputUiState and passes username update results to the host's listener. When the
 * user sends, the host's interaction listener may take the message first, except on V1 players.
 * Otherwise the repository sends it on viewModelScope, the message is reported to analytics, and
 * failures become a one-shot action or a log line.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.input

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.analyticsevents.livestream.LivestreamAnalyticEvent
import com.zendevia.common.player.PlayerVersion
import com.zendevia.player.pager.livestreamplayer.Livestream
import com.zendevia.player.pager.livestreamplayer.internal.LivestreamImpl
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessagesRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.SendChatMessageResult
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.UsernameRepository
import com.zendevia.utility.SingleEventFlow

import java.util.UUID

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class ChatInputViewModel(
    private val playerVersion: PlayerVersion,
    private val videoInfo: VideoInfo,
    private val usernameRepository: UsernameRepository,
    private val chatMessagesRepository: ChatMessagesRepository,
    private val logger: LivestreamLogger,
    private val hostAppAnalyticsReporter: HostAppAnalyticsReporter,
    private val livestreamImpl: LivestreamImpl
) : ViewModel() {
    // UI events
    private val _actionFlow = SingleEventFlow<Action>()
    /**
     * One-shot actions for the UI, kept apart from uiState so that an error is delivered as an
     * event rather than held as state.
     */
    val actionFlow: SharedFlow<Action> = _actionFlow

    // UI state
    private val _uiState = MutableStateFlow(ChatInputUiState())
    val uiState: StateFlow<ChatInputUiState> = _uiState

    init {
        viewModelScope.launch {
            // Keeps uiState.username in step with the repository; this collector, like the others
            // here, runs until viewModelScope is cancelled.
            usernameRepository.usernameStateFlow.collect { username ->
                _uiState.update {
                    it.copy(
                        username = username
                    )
                }
            }
        }

        viewModelScope.launch {
            // Notify the update-username listener about failed or successful username updates
            usernameRepository.usernameEventStateFlow.collect { username ->
                username?.let {
                    // Null events are skipped. The failure and success checks run independently on
                    // the same event, and a failed update passes errorUsername, or an empty string
                    // when it is null.
                    if (livestreamImpl.isUpdateUsernameError(username.isSame, username.error)) {
                        livestreamImpl.updateUsernameListener?.onUsernameUpdateFailed(
                            videoInfo,
                            username.errorUsername.orEmpty(),
                            username.error
                        )
                    }
                    if (livestreamImpl.isUpdateUsernameSuccess(username.isSame, username.error)) {
                        livestreamImpl.updateUsernameListener?.onUsernameUpdateSuccessfully(
                            videoInfo,
                            username.username
                        )
                    }
                }
            }
        }

        viewModelScope.launch {
            chatMessagesRepository.chatEnabledFlow.collect {
                // Visibility follows the repository's chat-enabled flag, so the input hides
                // whenever chat is disabled.
                _uiState.update { uiState ->
                    uiState.copy(
                        isVisible = it
                    )
                }
            }
        }
    }

    private fun reportMessageSentToHostApp(msgId: String, msg: String) {
        // A null username is reported as an empty string, the same fallback that onSendClicked
        // uses.
        val event = LivestreamAnalyticEvent.UserSentChatMessage(videoInfo, usernameRepository.usernameStateFlow.value ?: "", msgId, msg)
        hostAppAnalyticsReporter.report(event)
    }

    fun onSendClicked(message: String): Boolean {
        // The one UUID serves as the id for the host listener, the repository send and analytics,
        // so all three refer to the same message.
        val messageId = UUID.randomUUID()
        val username = usernameRepository.usernameStateFlow.value ?: ""

        val msgId = messageId.toString()

        val event = Livestream.ChatMessage(
            username = username,
            messageId = msgId,
            text = message
        )
        if (playerVersion != PlayerVersion.V1) {
            with(livestreamImpl.interactionListener) {
                // If no listener is set, the elvis falls back to false, so the message is sent as
                // usual.
                val isConsumed = false
                this?.onUserSendMessage(videoInfo, event) ?: isConsumed
            }.let { isConsumed ->
                if (isConsumed) {
                    // The host consumed the message, so nothing is sent or reported, and the
                    // caller is told false.
                    return false
                }
            }
        }
        viewModelScope.launch {
            val result = chatMessagesRepository.sendChatMessage(messageId, message)
            // The message is reported after the send finishes, whatever the result, so failed
            // sends are reported too.
            reportMessageSentToHostApp(messageId.toString(), message)
            when (result) {
                is SendChatMessageResult.Success -> Unit
                is SendChatMessageResult.Failed.EmptyChatMessageError -> {
                    _actionFlow.tryEmit(Action.ShowEmptyMessageError)
                }
                SendChatMessageResult.Failed.ConnectionError -> {
                    logger.e("Error sending chat message")
                }
                else -> { }
            }
        }
        // True only means the view model took the message; the send itself finishes later in the
        // coroutine.
        return true
    }

    internal sealed interface Action {
        object ShowEmptyMessageError : Action
    }
}
