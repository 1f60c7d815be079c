/*
 * Runs a poll widget as a small state machine and exposes it to the UI as a flow of PollUiState.
 * Poll events collected from ObservePollUseCase move the machine into Answering, Sent or Tally, or
 * back to NoInteraction. A click on an option moves Answering to Sending and sends the answer in
 * the background; the result is applied only if the state is still Sending, and a PollAnswered
 * action follows. An ended poll starts a timed job that collapses the tally and, unless
 * isPermanent, clears it a second later.
 */
package com.zendevia.player.common.widget.poll.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zendevia.common.Interaction
import com.zendevia.player.common.widget.poll.domain.model.PollEvent
import com.zendevia.player.common.widget.poll.domain.usecase.ObservePollUseCase
import com.zendevia.player.common.widget.poll.domain.usecase.SendPollInteractionUseCase

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// ViewModel driving the Poll widget UI state: receives poll events from the
// domain layer, sends poll answers, and auto-collapses the tally after a delay.
internal class PollViewModel(
    private val isPermanent: Boolean,
    private val observePollUseCase: ObservePollUseCase,
    private val sendPollInteractionUseCase: SendPollInteractionUseCase,
) : ViewModel() {

    /**
     * Each HasInteraction variant carries the poll, so the prompt and options stay available at
     * every step.
     */
    sealed interface State {

        object NoInteraction : State

        sealed interface HasInteraction : State {
            val poll: Interaction.Poll

            data class Answering(
                override val poll: Interaction.Poll,
            ) : HasInteraction

            data class Sending(
                override val poll: Interaction.Poll,
                val selectedIndex: Int
            ) : HasInteraction

            /**
             * selectedIndex stays null when a launched poll arrives already answered; the
             * selection then comes from the options' own isSelected flags.
             */
            data class Sent(
                override val poll: Interaction.Poll,
                val selectedIndex: Int? = null,
            ) : HasInteraction

            data class Tally(
                override val poll: Interaction.Poll,
                val isCollapsed: Boolean = false,
            ) : HasInteraction
        }

        /**
         * NoInteraction maps to the default PollUiState, which is also the initial value of
         * uiState. Only Tally passes total and isCollapsed.
         */
        fun toPollUiState(): PollUiState {
            return when (this) {
                NoInteraction -> PollUiState()
                is HasInteraction.Answering -> PollUiState(
                    isDisplayed = true,
                    prompt = poll.prompt,
                    options = poll.options.toPollOptionUiStates(),
                )
                is HasInteraction.Sending -> PollUiState(
                    isDisplayed = true,
                    prompt = poll.prompt,
                    options = poll.options.toPollOptionUiStates(selectedIndex),
                )
                is HasInteraction.Sent -> PollUiState(
                    isDisplayed = true,
                    prompt = poll.prompt,
                    options = poll.options.toPollOptionUiStates(),
                )
                is HasInteraction.Tally -> PollUiState(
                    isDisplayed = true,
                    isLoading = true,
                    prompt = poll.prompt,
                    options = poll.options.toPollOptionUiStates(),
                    total = poll.total,
                    isCollapsed = isCollapsed,
                )
            }
        }

        /**
         * A non-null selectedIndex overrides the stored flags. With selectedIndex 1 over three
         * options, isSelected becomes false, true, false. With null, each option keeps its own
         * isSelected.
         */
        private fun List<Interaction.Poll.PollOption>.toPollOptionUiStates(
            selectedIndex: Int? = null
        ): List<PollOptionUiState> {
            return mapIndexed { index, option ->
                PollOptionUiState(
                    text = option.text,
                    isSelected = selectedIndex?.let { it == index } ?: option.isSelected,
                    tally = option.tally,
                )
            }
        }
    }

    sealed class Action {
        data class PollAnswered(
            val interactionId: String,
            val selectedOption: String,
        ) : Action()
    }

    /**
     * Every transition writes here. It uses update wherever the new value depends on the current
     * one, so concurrent changes are not lost.
     */
    private val state = MutableStateFlow<State>(State.NoInteraction)

    /**
     * Eager sharing keeps uiState in step with state from construction onward, even before
     * anything collects it.
     */
    val uiState: StateFlow<PollUiState> = state
        .map<State, PollUiState> { it.toPollUiState() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, PollUiState())

    /**
     * There is no replay or buffer, so an action emitted while no one collects is dropped rather
     * than delivered later.
     */
    private val _actions = MutableSharedFlow<Action>()
    val actions: SharedFlow<Action> by this::_actions

    /**
     * This is kept so that starting a new auto-collapse cancels the previous timer instead of
     * running two.
     */
    private var collapseJob: Job? = null

    companion object {
        /**
         * The tally collapses 5000 ms after the poll ends or the prompt is clicked. A
         * non-permanent widget is then cleared 1000 ms later.
         */
        const val COLLAPSE_DELAY_TIME_MILLIS = 5_000L
        const val DISMISS_DELAY_TIME_MILLIS = 1_000L
    }

    init {
        // Collection lasts as long as viewModelScope and stops when the ViewModel is cleared.
        viewModelScope.launch {
            observePollUseCase().collect { pollEvent ->
                when (pollEvent) {
                    is PollEvent.Poll -> handle(pollEvent)
                    is PollEvent.Reset -> handle(pollEvent)
                }
            }
        }
    }

    private fun handle(pollEvent: PollEvent.Poll) {
        when (pollEvent) {
            is PollEvent.Poll.Launched -> {
                // A poll that already has a selected option opens as Sent, so it cannot be
                // answered a second time.
                state.value = if (!pollEvent.poll.isAnswered()) {
                    State.HasInteraction.Answering(poll = pollEvent.poll)
                } else {
                    State.HasInteraction.Sent(poll = pollEvent.poll)
                }
            }
            is PollEvent.Poll.Ended -> {
                // Ending replaces any state, including Answering or Sending, with an expanded
                // tally.
                state.value = State.HasInteraction.Tally(poll = pollEvent.poll)
                startAutoCollapse()
            }
        }
    }

    /**
     * A reset carrying a launched poll restores it exactly as a Launched event would; a reset
     * without one clears the widget.
     */
    private fun handle(reset: PollEvent.Reset) {
        val launchedPoll = reset.launchedPoll
        if (launchedPoll != null) {
            handle(launchedPoll)
        } else {
            resetStates()
        }
    }

    private fun Interaction.Poll.isAnswered(): Boolean {
        return options.any { it.isSelected }
    }

    private fun resetStates() {
        state.value = State.NoInteraction
    }

    private suspend fun sendPollAnswer(answeringState: State.HasInteraction.Answering, index: Int) {
        val pollId = answeringState.poll.id
        // index is the clicked position, taken from the same poll that produced the displayed
        // options.
        val answer = answeringState.poll.options[index].text
        when (val result = sendPollInteractionUseCase(pollId, answer)) {
            is SendPollInteractionUseCase.Result.Success -> {
                // On success, only the chosen option is marked selected. For example, with index 2
                // of four options, the flags become false, false, true, false.
                val poll = answeringState.poll.copy(
                    options = answeringState.poll.options.mapIndexed { i, pollOption ->
                        pollOption.copy(isSelected = i == index)
                    }
                )
                val newState = State.HasInteraction.Sent(poll = poll, selectedIndex = index)
                // Sent replaces only Sending. If a Tally, reset or new launch arrived while the
                // request was in flight, that newer state is kept.
                state.update { currentState ->
                    when (currentState) {
                        is State.NoInteraction,
                        is State.HasInteraction.Answering,
                        is State.HasInteraction.Sent,
                        is State.HasInteraction.Tally -> currentState
                        is State.HasInteraction.Sending -> newState
                    }
                }
            }
            is SendPollInteractionUseCase.Result.AlreadyAnswered,
            is SendPollInteractionUseCase.Result.Failed -> {
                // AlreadyAnswered and Failed both clear the widget rather than showing an answered
                // poll.
                resetStates()
            }
        }
    }

    private fun startAutoCollapse() {
        collapseJob?.cancel()
        collapseJob = viewModelScope.launch {
            delay(COLLAPSE_DELAY_TIME_MILLIS)
            // If the state is no longer Tally, return@launch ends the whole job, so no dismissal
            // follows.
            state.update { currentState ->
                when (currentState) {
                    is State.NoInteraction,
                    is State.HasInteraction.Answering,
                    is State.HasInteraction.Sending,
                    is State.HasInteraction.Sent -> return@launch
                    is State.HasInteraction.Tally -> currentState.copy(isCollapsed = true)
                }
            }

            // The state is checked again because another event may replace the collapsed tally
            // during the update. Permanent widgets stay collapsed.
            if (!isPermanent && state.value is State.HasInteraction.Tally) {
                delay(DISMISS_DELAY_TIME_MILLIS)
                resetStates()
            }
        }
    }

    /**
     * Only Answering reacts, so further clicks while Sending, Sent or Tally are ignored. The
     * lambda returns Sending immediately while the send runs in a coroutine.
     */
    fun onPollOptionClicked(index: Int) = state.update { currentState ->
        when (currentState) {
            is State.NoInteraction,
            is State.HasInteraction.Sending,
            is State.HasInteraction.Sent,
            is State.HasInteraction.Tally -> currentState
            is State.HasInteraction.Answering -> {
                // the answer is sent in the background while the state moves to Sending right away
                viewModelScope.launch {
                    // The action is emitted once sendPollAnswer returns, whether it succeeded,
                    // failed or found the poll already answered. It uses the clicked option's
                    // text.
                    sendPollAnswer(answeringState = currentState, index = index)
                    _actions.emit(
                        Action.PollAnswered(
                            currentState.poll.id,
                            currentState.poll.options[index].text
                        )
                    )
                }
                State.HasInteraction.Sending(poll = currentState.poll, selectedIndex = index)
            }
        }
    }

    fun onPromptClicked() = state.update { currentState ->
        when (currentState) {
            is State.NoInteraction,
            is State.HasInteraction.Answering,
            is State.HasInteraction.Sending,
            is State.HasInteraction.Sent -> currentState
            is State.HasInteraction.Tally -> {
                // restart auto collapse, as the user took action
                startAutoCollapse()

                // The click toggles the tally between collapsed and expanded. Because the timer
                // restarts, an expanded tally collapses again 5000 ms later.
                currentState.copy(isCollapsed = !currentState.isCollapsed)
            }
        }
    }

    fun onExpandRequested() = state.update { currentState ->
        when (currentState) {
            is State.NoInteraction,
            is State.HasInteraction.Answering,
            is State.HasInteraction.Sending,
            is State.HasInteraction.Sent -> currentState
            is State.HasInteraction.Tally -> {
                // This only expands the tally: an already expanded tally stays as it is, and the
                // auto-collapse timer is left running.
                currentState.copy(isCollapsed = false)
            }
        }
    }
}
