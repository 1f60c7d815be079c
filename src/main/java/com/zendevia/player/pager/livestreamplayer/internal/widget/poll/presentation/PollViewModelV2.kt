/*
 * Holds the state of a livestream poll panel and turns poll events and view calls into it. On
 * creation it collects the poll event flow for as long as viewModelScope lives, and launch, end
 * and reset events rewrite the state. The collapse, expand and hide calls from the view toggle
 * flags, and expanding emits an input-timeout action on a shared flow. A vote goes first to an
 * optional interaction listener, which may take it over; otherwise the use case sends it, and on
 * success the chosen option is marked selected.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.poll.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.common.Interaction.Poll
import com.zendevia.player.common.R
import com.zendevia.player.common.widget.poll.domain.model.PollEvent
import com.zendevia.player.common.widget.poll.domain.usecase.ObservePollUseCase
import com.zendevia.player.common.widget.poll.domain.usecase.SendPollInteractionUseCase
import com.zendevia.player.common.widget.poll.presentation.PollUiAction
import com.zendevia.player.pager.livestreamplayer.Livestream
import com.zendevia.player.pager.livestreamplayer.internal.LivestreamImpl
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class PollViewModelV2(
    private val videoInfo: VideoInfo,
    private val observePollUseCase: ObservePollUseCase,
    private val sendPollInteractionUseCase: SendPollInteractionUseCase,
    private val livestreamImpl: LivestreamImpl
) : ViewModel() {

    private val _stateFlow = MutableStateFlow(initState)
    val stateFlow = _stateFlow.asStateFlow()

    private val _uiAction = MutableSharedFlow<PollUiAction>()
    /**
     * Delegating to the mutable flow exposes it only as a read-only SharedFlow. It is created with
     * no replay, so an action emitted while nothing collects is lost.
     */
    val uiAction: SharedFlow<PollUiAction> by this::_uiAction

    init {
        viewModelScope.launch {
            // Events are handled one at a time in arrival order, each replacing the whole state
            // through update.
            observePollUseCase().collect { handlePollEvent(it) }
        }
    }

    private fun handlePollEvent(pollEvent: PollEvent) {
        when (pollEvent) {
            is PollEvent.Poll.Launched -> _stateFlow.update {
                it.copy(
                    isVoteVisible = true,
                    isExpanded = true,
                    showPollResult = false,
                    poll = pollEvent.poll,
                )
            }

            is PollEvent.Poll.Ended -> _stateFlow.update {
                // An ended poll stays visible and expanded but switches to results, which also
                // turns off isInputTimeout and swaps the icon to close.
                it.copy(
                    isVoteVisible = true,
                    isExpanded = true,
                    showPollResult = true,
                    poll = pollEvent.poll
                )
            }

            is PollEvent.Reset -> {
                // With a launched poll, the panel and poll are restored, but showPollResult and
                // isNewSelected keep their current values. Without one, the state returns to
                // initState, whose empty poll hides the panel through isVisible.
                pollEvent.launchedPoll?.poll?.let { poll ->
                    _stateFlow.update {
                        it.copy(
                            isVoteVisible = true,
                            isExpanded = true,
                            poll = poll
                        )
                    }
                } ?: run {
                    _stateFlow.value = initState
                }
            }
        }
    }

    private fun sendUiAction(vararg uiActions: PollUiAction) {
        // A single coroutine emits the actions in argument order, and each emit suspends until
        // current collectors receive it.
        viewModelScope.launch {
            uiActions.forEach { pollUiAction ->
                _uiAction.emit(pollUiAction)
            }
        }
    }

    fun collapse() {
        // Only updates when a change is needed, so collapsing twice emits no new state.
        if (stateFlow.value.isExpanded) {
            _stateFlow.update {
                it.copy(
                    isExpanded = false,
                )
            }
        }
    }

    fun expand() {
        if (stateFlow.value.isExpanded.not()) {
            sendUiAction(PollUiAction.InputTimeout)
            _stateFlow.update {
                it.copy(
                    isExpanded = true,
                )
            }
        }
    }

    /**
     * Unlike expand, this restarts the timeout even when the panel is already open.
     */
    fun expandWithNewTimeout() {
        if (stateFlow.value.isExpanded.not()) {
            sendUiAction(PollUiAction.InputTimeout)
            _stateFlow.update {
                it.copy(
                    isExpanded = true,
                )
            }
        } else {
            sendUiAction(PollUiAction.InputTimeout)
        }
    }

    fun hidePollPanel() {
        _stateFlow.update { it.copy(isVoteVisible = false) }
    }

    fun submitVote(prompt: String, pollOption: Poll.PollOption) {
        // A listener returning true handles the vote itself
        livestreamImpl.interactionListener?.onUserSelectOptionForPoll(
            videoInfo,
            Livestream.PollInteraction(prompt),
        )?.let { isOverwriteBehaviour ->
            if (isOverwriteBehaviour) {
                return@submitVote
            }
        }

        viewModelScope.launch {
            // The poll id is read from the state at send time, not at the time of the tap.
            val result = sendPollInteractionUseCase(
                pollId = stateFlow.value.poll.id,
                option = pollOption.text
            )

            if (result is SendPollInteractionUseCase.Result.Success) {
                // The poll is read again after the suspending send, and the option is matched by
                // equals, so only an equal option in the current poll gets isSelected.
                val updatedPoll = with(stateFlow.value.poll) {
                    copy(options = options.map { option ->
                        if (option == pollOption) {
                            option.copy(isSelected = true)
                        } else {
                            option
                        }
                    })
                }
                _stateFlow.update {
                    // Setting isNewSelected turns isInputTimeout off. Launched and Ended copies
                    // leave the flag as it is, and only a Reset without a poll clears it.
                    it.copy(
                        poll = updatedPoll,
                        isNewSelected = true
                    )
                }
            }
        }
    }

    data class State(
        val isVoteVisible: Boolean = false,
        val isExpanded: Boolean = false,
        val showPollResult: Boolean = false,
        val poll: Poll = Poll("", "", listOf(), 0),
        val isNewSelected: Boolean = false,
    ) {
        /**
         * For example, a poll that is expanded and still voting shows collapse, while a collapsed
         * poll or a results view shows close.
         */
        val closeOrCollapseIconRes: Int
            get() = if (isExpanded && !showPollResult) {
                R.drawable.fw_player_common__ic_collapse
            } else {
                R.drawable.fw_player_common__ic_close_dark
            }
        val titleExpanded: CharSequence
            get() = poll.prompt

        /** Shown while there is a poll (a reset leaves the empty one) and the panel is not hidden. */
        val isVisible: Boolean
            get() = isVoteVisible && poll.id.isNotEmpty()

        /**
         * True only while expanded, still voting, and with no vote recorded in this state.
         */
        val isInputTimeout: Boolean
            get() = !isNewSelected && isExpanded && !showPollResult
    }

    companion object {
        /**
         * This is the shared default for a new model and for a reset that carries no poll.
         */
        val initState = State()
    }
}
