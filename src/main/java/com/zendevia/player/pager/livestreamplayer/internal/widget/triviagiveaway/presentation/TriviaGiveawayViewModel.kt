/*
 * Drives a trivia giveaway widget inside a livestream player as one state machine held in a
 * MutableStateFlow. Events from the observe use case, plus giveaway events from an optional
 * restream repository, are merged and mapped onto states. User callbacks (expand, collapse, pick
 * an answer, type an email, submit, touch) then move the state through answering, sending and
 * entered steps. Every state is mapped to a TriviaGiveawayUiState for rendering, and one-off
 * commands such as hiding the keyboard go out on a separate shared flow. Submitting calls the
 * answer use case and then times the Sending and Sent steps, while the cached chat username fills
 * the nickname of later states.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.triviagiveaway.presentation

import android.util.Patterns
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.common.Interaction
import com.zendevia.player.common.widget.triviagiveaway.domain.TriviaGiveawayEventsRepository
import com.zendevia.player.common.widget.triviagiveaway.domain.model.TriviaGiveawayEvent
import com.zendevia.player.common.widget.triviagiveaway.domain.usecase.ObserveTriviaGiveawayUseCase
import com.zendevia.player.common.widget.triviagiveaway.domain.usecase.SendTriviaGiveawayAnswerUseCase
import com.zendevia.player.pager.livestreamplayer.Livestream
import com.zendevia.player.pager.livestreamplayer.internal.LivestreamImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.WidgetType
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.UsernameRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

/**
 * The restream repository is optional; when it is null, only the observe use case feeds events.
 * The livestreamImpl gives access to host listeners that may take over joining a giveaway or
 * opening the terms and conditions.
 */
internal class TriviaGiveawayViewModel(
    private val videoInfo: VideoInfo,
    private val observeTriviaGiveawayUseCase: ObserveTriviaGiveawayUseCase,
    private val restreamTriviaGiveawayEventsRepository: TriviaGiveawayEventsRepository?,
    private val sendGiveawayAnswerUseCase: SendTriviaGiveawayAnswerUseCase,
    private val usernameRepository: UsernameRepository,
    private val livestreamImpl: LivestreamImpl
) : ViewModel() {
    /**
     * Single source of truth for the widget. Every callback below reads it first and returns early
     * or keeps the value in states it does not handle, so calls made in the wrong state leave it
     * untouched.
     */
    internal val state = MutableStateFlow<State>(State.NoInteraction)
    /**
     * Stays null until the username flow first emits. Every place that builds a nickname uses
     * orEmpty(), so states built before that carry an empty nickname.
     */
    internal var chatUsername: String? = null

    /**
     * Started eagerly, so the mapping runs from construction even with no collector. A collector
     * sees the default TriviaGiveawayUiState() only until the first mapped value arrives.
     */
    val uiState = state.map { state ->
        state.toGiveawayUiState()
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = TriviaGiveawayUiState()
    )
    /**
     * Created with no replay and no buffer, so emit waits for active collectors. An action emitted
     * while nothing collects uiAction is not kept for a later subscriber.
     */
    internal val _uiAction =
        MutableSharedFlow<TriviaGiveawayUiAction>()
    val uiAction: SharedFlow<TriviaGiveawayUiAction> = _uiAction

    init {
        // From the restream source only TriviaGiveaway events pass the filter, so a Reset can
        // arrive only from the observe use case. Both sources go through the same handlers and
        // overwrite the state in arrival order.
        viewModelScope.launch {
            merge(
                observeTriviaGiveawayUseCase(),
                restreamTriviaGiveawayEventsRepository?.observeEvents()
                    ?.filter { event -> event is TriviaGiveawayEvent.TriviaGiveaway }
                    ?: emptyFlow()
            ).collect { event ->
                when (event) {
                    is TriviaGiveawayEvent.TriviaGiveaway -> handle(event)
                    is TriviaGiveawayEvent.Reset -> handle(event)
                }
            }
        }
        // collectLatest only stores the latest username. States already built keep the nickname
        // they were given, and only states created afterwards pick up the new value.
        viewModelScope.launch {
            usernameRepository.usernameStateFlow.collectLatest { username ->
                chatUsername = username
            }
        }
    }

    /**
     * A Reset that carries a pinned giveaway is replayed as that giveaway event. For example, a
     * pinned Launched event turns the widget into Minimize rather than clearing it. Without a
     * pinned giveaway the widget is cleared.
     */
    internal fun handle(event: TriviaGiveawayEvent.Reset) {
        if (event.pinnedGiveaway != null) {
            event.pinnedGiveaway?.let { giveaway ->
                handle(giveaway)
            }
        } else {
            resetStates()
        }
    }

    /**
     * Server events replace the state whatever it currently is, so a user in the middle of typing
     * an email is moved on. Each branch queues its UI actions before assigning the state.
     */
    internal fun handle(event: TriviaGiveawayEvent.TriviaGiveaway) {
        when (event) {
            is TriviaGiveawayEvent.TriviaGiveaway.Launched -> {
                sendUiAction(TriviaGiveawayUiAction.ShowGiveawayMini)
                state.value = State.HasInteraction.Inactive.Minimize(
                    giveaway = event.giveaway
                )
            }

            is TriviaGiveawayEvent.TriviaGiveaway.Answered -> {
                sendUiAction(TriviaGiveawayUiAction.ShowGiveawayMini)
                // The nickname comes from the cached chat username, not from any email entry.
                state.value = State.HasInteraction.Active.Entered(
                    giveaway = event.giveaway,
                    nickName = chatUsername.orEmpty(),
                )
            }

            is TriviaGiveawayEvent.TriviaGiveaway.RevealAnswered -> {
                sendUiAction(TriviaGiveawayUiAction.ShowGiveawayMini)
                state.value = State.HasInteraction.Active.RevealAnswered(
                    giveaway = event.giveaway,
                )
            }

            is TriviaGiveawayEvent.TriviaGiveaway.Wined -> {
                // Wined hides the mini view and clears the email field before showing the winner
                // state, while the earlier branches show the mini view.
                sendUiAction(TriviaGiveawayUiAction.HideGiveawayMini)
                sendUiAction(TriviaGiveawayUiAction.ClearEmail)
                state.value = State.HasInteraction.Active.Wined(
                    giveaway = event.giveaway,
                )
            }

            is TriviaGiveawayEvent.TriviaGiveaway.Ended -> {
                resetStates()
            }
        }
    }

    /**
     * Decides from the giveaway in the current state, so it must be called while the state still
     * holds the giveaway being checked. It returns false when there is no interaction.
     */
    private fun isAnswerAllQuestions(): Boolean {
        return when {
            state.value is State.NoInteraction -> false
            state.value is State.HasInteraction -> (state.value as State.HasInteraction).giveaway.isAnswered()
            else -> false
        }
    }

    /**
     * The state is cleared first. The three actions are then sent from one coroutine in the order
     * clear email, hide keyboard, hide mini view.
     */
    private fun resetStates() {
        state.value = State.NoInteraction
        sendUiAction(
            TriviaGiveawayUiAction.ClearEmail,
            TriviaGiveawayUiAction.HideKeyboard,
            TriviaGiveawayUiAction.HideGiveawayMini
        )
    }

    /**
     * Builds one SendAnswer per question, pairing the question id with the text of its selected
     * option. An unselected question, whose selectedIndex is -1 after indexOfFirst finds no match,
     * is sent with an empty answer. The email and nickname come from the AnsweringEmail snapshot
     * taken at submit time.
     */
    private suspend fun sendGiveawayAnswer(currentState: State.HasInteraction.Active.AnsweringEmail) {
        sendUiAction(TriviaGiveawayUiAction.NotifyGiveawayAnswered)
        when (sendGiveawayAnswerUseCase.invoke(
            id = currentState.giveaway.id,
            answers = currentState.giveaway.questions.map { question ->
                if (question.selectedIndex in 0..question.options.size) {
                    TriviaGiveawayEventsRepository.SendAnswer(
                        optionSetId = question.id,
                        answer = question.options[question.selectedIndex].text
                    )
                } else {
                    TriviaGiveawayEventsRepository.SendAnswer(
                        optionSetId = question.id,
                        answer = ""
                    )
                }
            },
            email = currentState.email,
            name = currentState.nickName
        )) {
            is SendTriviaGiveawayAnswerUseCase.Result.Success -> {
                // On success the state stays Sending for 2 s, shows Sent for 2.5 s, then becomes
                // Entered. Each step is taken only while the state is still the one it follows, so
                // a reset or a new giveaway in the meantime is kept.
                val sending = State.HasInteraction.Active.Sending(currentState.giveaway, currentState.email)
                // The Sending value above compares equal to the one set by onSubmitClicked,
                // because data classes compare by value. So the compare-and-set succeeds only if
                // nothing replaced that state during the delay.
                delay(SENDING_DELAY_TIME_MILLIS)
                // Sent carries an empty email, so the Sent UI state shows no address.
                val sent = State.HasInteraction.Active.Sent(currentState.giveaway, "")
                if (!state.compareAndSet(sending, sent)) return
                delay(SENT_DELAY_TIME_MILLIS)
                state.compareAndSet(sent, State.HasInteraction.Active.Entered(
                    giveaway = currentState.giveaway,
                    nickName = chatUsername.orEmpty()
                ))
            }

            is SendTriviaGiveawayAnswerUseCase.Result.AlreadyAnswered -> {
                // Set unconditionally, unlike the success path. The user's email is kept so that
                // typing again in onEmailChanged turns this back into AnsweringEmail.
                state.value = State.HasInteraction.Active.AnswerAlreadyResponse(
                    giveaway = currentState.giveaway,
                    nickName = chatUsername.orEmpty(),
                    email = currentState.email,
                    isAlreadyResponse = true,
                )
            }

            is SendTriviaGiveawayAnswerUseCase.Result.Failed -> {
                // A failed send clears the whole widget, as if the giveaway had ended.
                resetStates()
            }
        }
    }

    /**
     * Each call launches its own coroutine, so the actions passed in one call arrive in the given
     * order. Actions from separate calls are emitted by separate coroutines.
     */
    private fun sendUiAction(vararg uiActions: TriviaGiveawayUiAction) {
        viewModelScope.launch {
            uiActions.forEach { uiAction ->
                _uiAction.emit(uiAction)
            }
        }
    }

    /**
     * Only the three input states (AnsweringQuestion, AnsweringEmail, AnswerAlreadyResponse)
     * collapse to Minimize. Every other state, including RevealAnswered and EnteredClosed, returns
     * early and stays as it is.
     */
    fun onCollapse() {
        val currentState = state.value
        if (
            currentState == State.NoInteraction ||
            currentState is State.HasInteraction.Inactive.Minimize ||
            currentState is State.HasInteraction.Active.Sending ||
            currentState is State.HasInteraction.Active.Sent ||
            currentState is State.HasInteraction.Active.Entered ||
            currentState is State.HasInteraction.Active.EnteredClosed ||
            currentState is State.HasInteraction.Active.RevealAnswered ||
            currentState is State.HasInteraction.Active.Wined
        ) {
            return
        }

        // The lambda of update may run again if the state changed at the same moment. The UI
        // actions are sent from inside it, right before the new value is returned.
        state.update {
            when (val cState = it) {
                is State.HasInteraction.Active.AnsweringQuestion -> {
                    sendUiAction(
                        TriviaGiveawayUiAction.ClearEmail,
                        TriviaGiveawayUiAction.HideKeyboard,
                        TriviaGiveawayUiAction.ShowGiveawayMini
                    )
                    State.HasInteraction.Inactive.Minimize(
                        giveaway = cState.giveaway
                    )
                }

                is State.HasInteraction.Active.AnsweringEmail -> {
                    sendUiAction(
                        TriviaGiveawayUiAction.ClearEmail,
                        TriviaGiveawayUiAction.HideKeyboard,
                        TriviaGiveawayUiAction.ShowGiveawayMini
                    )
                    State.HasInteraction.Inactive.Minimize(
                        giveaway = cState.giveaway
                    )
                }

                is State.HasInteraction.Active.AnswerAlreadyResponse -> {
                    sendUiAction(
                        TriviaGiveawayUiAction.ClearEmail,
                        TriviaGiveawayUiAction.HideKeyboard,
                        TriviaGiveawayUiAction.ShowGiveawayMini
                    )
                    State.HasInteraction.Inactive.Minimize(
                        giveaway = cState.giveaway
                    )
                }

                else -> cState
            }
        }
    }

    fun onEmailChanged(email: String) {
        state.update {
            val cState = it
            when (cState) {
                State.NoInteraction,
                is State.HasInteraction.Inactive.Minimize,
                is State.HasInteraction.Active.Sending,
                is State.HasInteraction.Active.Sent,
                is State.HasInteraction.Active.Entered,
                is State.HasInteraction.Active.EnteredClosed,
                is State.HasInteraction.Active.AnsweringQuestion,
                is State.HasInteraction.Active.RevealAnswered,
                is State.HasInteraction.Active.Wined -> {
                    cState
                }

                is State.HasInteraction.Active.AnswerAlreadyResponse -> {
                    State.HasInteraction.Active.AnsweringEmail(
                        giveaway = cState.giveaway,
                        email = email.trim(),
                        nickName = cState.nickName,
                    )
                }

                is State.HasInteraction.Active.AnsweringEmail -> {
                    cState.copy(email = email.trim())
                }
            }
        }
    }

    /**
     * Entered becomes EnteredClosed with a fresh nickname from the cached username. In any other
     * state the call does nothing.
     */
    fun onEnteredCloseClicked() {
        if (state.value is State.HasInteraction.Active.Entered) {
            val currentState = (state.value as State.HasInteraction.Active.Entered)
            state.value = State.HasInteraction.Active.EnteredClosed(
                giveaway = currentState.giveaway,
                nickName = chatUsername.orEmpty(),
            )
        }
    }

    /**
     * From Minimize, a giveaway whose answer is revealed opens RevealAnswered. Otherwise, if every
     * question is answered it opens the email step with an empty email, and if not it opens the
     * questions. From EnteredClosed it reopens Entered. Both paths that open an input step or
     * reopen Entered also send InputTimeout.
     */
    fun onExpandClicked() {
        if (state.value is State.HasInteraction.Inactive.Minimize) {
            (state.value as? State.HasInteraction.Inactive.Minimize)
                ?.giveaway
                ?.let { giveaway ->
                    state.value = if (giveaway.isRevealedAnswer) {
                        State.HasInteraction.Active.RevealAnswered(
                            giveaway = giveaway,
                        )
                    } else {
                        // This still reads the Minimize state, which holds the same giveaway,
                        // because the new state is assigned only after this expression is
                        // evaluated.
                        if (isAnswerAllQuestions()) {
                            sendUiAction(TriviaGiveawayUiAction.InputTimeout)
                            State.HasInteraction.Active.AnsweringEmail(
                                giveaway = giveaway,
                                email = "",
                                nickName = chatUsername.orEmpty()
                            )
                        } else {
                            State.HasInteraction.Active.AnsweringQuestion(
                                giveaway = giveaway,
                            )
                        }
                    }
                }
        } else if (state.value is State.HasInteraction.Active.EnteredClosed) {
            sendUiAction(TriviaGiveawayUiAction.InputTimeout)
            val current = (state.value as State.HasInteraction.Active.EnteredClosed)
            state.value = State.HasInteraction.Active.Entered(
                giveaway = current.giveaway,
                nickName = chatUsername.orEmpty(),
            )
        }
    }

    /**
     * When the host registered a listener, the click goes to it with a null prompt passed as an
     * empty string and the url passed as is. Otherwise the UI is asked to open the url itself.
     */
    fun onGiveawayTermsAndConditionsClicked(url: String?, prompt: String?) {
        if (livestreamImpl.giveawayTermsAndConditionsClickListener != null){
            livestreamImpl.giveawayTermsAndConditionsClickListener?.onGiveawayTermsAndConditionsClick(
                WidgetType.TRIVIA_GIVEAWAY,
                prompt ?: "",
                url,
                videoInfo
            )
        } else {
            sendUiAction(TriviaGiveawayUiAction.OpenTermsAndConditions(url))
        }
    }

    /**
     * Unlike onCollapse, this also handles RevealAnswered and EnteredClosed. RevealAnswered is
     * minimized with the giveaway marked as revealed and not in the winner process, so a later
     * expand reopens RevealAnswered. EnteredClosed goes back to Entered.
     */
    fun onMinimizeGiveawayClicked() {
        val currentState = state.value
        if (
            currentState == State.NoInteraction ||
            currentState is State.HasInteraction.Inactive.Minimize ||
            currentState is State.HasInteraction.Active.Sending ||
            currentState is State.HasInteraction.Active.Sent ||
            currentState is State.HasInteraction.Active.Entered ||
            currentState is State.HasInteraction.Active.Wined
        ) {
            return
        }

        state.update {
            when (val cState = it) {
                is State.HasInteraction.Active.AnsweringQuestion -> {
                    sendUiAction(
                        TriviaGiveawayUiAction.ClearEmail,
                        TriviaGiveawayUiAction.HideKeyboard,
                        TriviaGiveawayUiAction.ShowGiveawayMini
                    )
                    State.HasInteraction.Inactive.Minimize(
                        giveaway = cState.giveaway
                    )
                }

                is State.HasInteraction.Active.AnsweringEmail -> {
                    sendUiAction(
                        TriviaGiveawayUiAction.ClearEmail,
                        TriviaGiveawayUiAction.HideKeyboard,
                        TriviaGiveawayUiAction.ShowGiveawayMini
                    )
                    State.HasInteraction.Inactive.Minimize(
                        giveaway = cState.giveaway
                    )
                }

                is State.HasInteraction.Active.AnswerAlreadyResponse -> {
                    sendUiAction(
                        TriviaGiveawayUiAction.ClearEmail,
                        TriviaGiveawayUiAction.HideKeyboard,
                        TriviaGiveawayUiAction.ShowGiveawayMini
                    )
                    State.HasInteraction.Inactive.Minimize(
                        giveaway = cState.giveaway
                    )
                }

                is State.HasInteraction.Active.RevealAnswered -> {
                    sendUiAction(
                        TriviaGiveawayUiAction.ClearEmail,
                        TriviaGiveawayUiAction.HideKeyboard,
                        TriviaGiveawayUiAction.ShowGiveawayMini
                    )
                    State.HasInteraction.Inactive.Minimize(
                        giveaway = cState.giveaway.copy(isRevealedAnswer = true, isWinnerProcess = false)
                    )
                }

                is State.HasInteraction.Active.EnteredClosed -> {
                    State.HasInteraction.Active.Entered(
                        giveaway = cState.giveaway,
                        nickName = chatUsername.orEmpty(),
                    )
                }

                else -> cState
            }
        }
    }

    /**
     * Only AnsweringEmail submits. If the host's interaction listener returns true the join is
     * taken over and the state stays as it is; a missing listener counts as false. Otherwise the
     * answer is sent in the background and the state becomes Sending right away.
     */
    fun onSubmitClicked() {
        state.update {
            when (val cState = it) {
                State.NoInteraction,
                is State.HasInteraction.Active.EnteredClosed,
                is State.HasInteraction.Active.Entered,
                is State.HasInteraction.Active.Sent,
                is State.HasInteraction.Active.Sending,
                is State.HasInteraction.Inactive.Minimize,
                is State.HasInteraction.Active.AnsweringQuestion,
                is State.HasInteraction.Active.RevealAnswered,
                is State.HasInteraction.Active.AnswerAlreadyResponse,
                is State.HasInteraction.Active.Wined -> cState

                is State.HasInteraction.Active.AnsweringEmail -> {
                    val isInterceptedJoinGiveaway = livestreamImpl
                        .interactionListener
                        ?.onUserJoinGiveaway(
                            videoInfo = videoInfo,
                            giveaway = Livestream.GiveawayInteraction(
                                name = cState.giveaway.prompt
                            )
                        ) ?: false

                    if (isInterceptedJoinGiveaway) {
                        cState
                    } else {
                        viewModelScope.launch {
                            sendGiveawayAnswer(cState)
                        }
                        sendUiAction(TriviaGiveawayUiAction.HideKeyboard)

                        // The Sending value built here must equal the one sendGiveawayAnswer
                        // compares against, so both use the same giveaway and email.
                        State.HasInteraction.Active.Sending(
                            giveaway = cState.giveaway,
                            email = cState.email,
                        )
                    }
                }
            }
        }
    }

    /**
     * Returns true only when the touch was used to minimize an email entry (AnsweringEmail or
     * AnswerAlreadyResponse). The caller can then treat the touch as consumed; every other state
     * returns false and is left unchanged.
     */
    fun onTouched(): Boolean {
        val isServeEvent = when (val cState = state.value) {
            State.NoInteraction,
            is State.HasInteraction.Inactive.Minimize,
            is State.HasInteraction.Active.Sending,
            is State.HasInteraction.Active.Sent,
            is State.HasInteraction.Active.Entered,
            is State.HasInteraction.Active.AnsweringQuestion,
            is State.HasInteraction.Active.EnteredClosed,
            is State.HasInteraction.Active.RevealAnswered,
            is State.HasInteraction.Active.Wined -> false

            is State.HasInteraction.Active.AnswerAlreadyResponse,
            is State.HasInteraction.Active.AnsweringEmail -> {
                sendUiAction(
                    TriviaGiveawayUiAction.ClearEmail,
                    TriviaGiveawayUiAction.HideKeyboard,
                    TriviaGiveawayUiAction.ShowGiveawayMini
                )
                state.value = State.HasInteraction.Inactive.Minimize(
                    giveaway = cState.giveaway
                )
                true
            }
        }
        return isServeEvent
    }

    /**
     * Closing the winner view clears the widget the same way an Ended event does.
     */
    fun onWinedCloseClicked() {
        resetStates()
    }

    /**
     * Works only while answering questions. The selected index is written into the matching
     * question object in place, and options are matched by exact text; a text that matches no
     * option stores -1.
     */
    fun selectAnswer(optSetId: String, answer: String) {
        val currentState = state.value
        if (currentState !is State.HasInteraction.Active.AnsweringQuestion) {
            return
        }
        ((state.value as State.HasInteraction.Active.AnsweringQuestion).giveaway)
            .also { giveaway ->
                with(giveaway.questions.first { it.id == optSetId }) {
                    selectedIndex = options.indexOfFirst { answer == it.text }
                }
                // Position of the answered question, used to move the pager. For example,
                // answering the question at index 1 of three sets currentIndex to 2.
                val answeredIndex = giveaway.questions.indexOfFirst { it.id == optSetId }
                if (answeredIndex < 0) {
                    return
                }
                // Answering the last question when every question has an answer moves to the email
                // step after 600 ms, and only if the user is still answering questions by then.
                // Otherwise the pager advances one question.
                if (isAnswerAllQuestions() && answeredIndex == giveaway.questions.lastIndex) {
                    viewModelScope.launch {
                        delay(600L)
                        state.update {
                            when (val cState = it) {
                                is State.HasInteraction.Active.AnsweringQuestion -> {
                                    State.HasInteraction.Active.AnsweringEmail(
                                        giveaway = giveaway,
                                        email = "",
                                        nickName = chatUsername.orEmpty(),
                                    )
                                }

                                else -> cState
                            }
                        }
                    }
                } else {
                    state.update {
                        when (val cState = it) {
                            is State.HasInteraction.Active.AnsweringQuestion -> {
                                // The copy is built from the captured giveaway, which already
                                // holds the new selection, rather than from cState.
                                cState.copy(
                                    giveaway = giveaway.copy(currentIndex = answeredIndex + 1)
                                )
                            }

                            else -> cState
                        }
                    }
                }
            }
    }

    /**
     * Lets the UI page between questions while answering. The index is stored exactly as given and
     * ignored in every other state.
     */
    fun updateCurrentIndex(newIndex: Int) {
        state.update {
            when (val cState = it) {
                is State.HasInteraction.Active.AnsweringQuestion -> {
                    cState.copy(giveaway = cState.giveaway.copy(currentIndex = newIndex))
                }

                else -> cState
            }
        }
    }

    /**
     * States form a sealed tree. Every HasInteraction state carries the giveaway, Inactive holds
     * only the minimized view, and each Active state is one full-size step.
     */
    sealed interface State {
        /**
         * An empty string is rejected before the platform email pattern runs, so an empty email
         * never enables submit.
         */
        private fun String.isValidEmail(): Boolean {
            return isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()
        }

        private fun String.isValidAnswer(): Boolean {
            return isNotEmpty()
        }

        /**
         * Maps to a default UI state, which the mapping below never marks visible.
         */
        object NoInteraction : State

        sealed interface HasInteraction : State {
            val giveaway: Interaction.TriviaGiveaway

            sealed interface Inactive : HasInteraction {
                override val giveaway: Interaction.TriviaGiveaway

                /**
                 * Keeps the full giveaway, including question selections, so that expanding can
                 * resume where the user left off.
                 */
                data class Minimize(override val giveaway: Interaction.TriviaGiveaway) : Inactive
            }

            sealed interface Active : HasInteraction {
                override val giveaway: Interaction.TriviaGiveaway

                data class AnsweringQuestion(
                    override val giveaway: Interaction.TriviaGiveaway
                ) : Active

                /**
                 * Holds the submitted email so the UI can keep showing it while the send is in
                 * progress.
                 */
                data class Sending(
                    override val giveaway: Interaction.TriviaGiveaway,
                    val email: String,
                ) : Active

                data class Sent(
                    override val giveaway: Interaction.TriviaGiveaway,
                    val email: String,
                ) : Active

                /**
                 * Returned when the server reports this entry was already answered.
                 * isAlreadyResponse is set to true by sendGiveawayAnswer.
                 */
                data class AnswerAlreadyResponse(
                    override val giveaway: Interaction.TriviaGiveaway,
                    val email: String,
                    val nickName: String,
                    val isAlreadyResponse: Boolean,
                ) : Active

                data class RevealAnswered(
                    override val giveaway: Interaction.TriviaGiveaway
                ) : Active

                data class Entered(
                    override val giveaway: Interaction.TriviaGiveaway,
                    val nickName: String,
                ) : Active

                /**
                 * A closed Entered view. It stays visible as a small closed marker and reopens as
                 * Entered through expand or minimize.
                 */
                data class EnteredClosed(
                    override val giveaway: Interaction.TriviaGiveaway,
                    val nickName: String,
                ) : Active


                data class Wined(
                    override val giveaway: Interaction.TriviaGiveaway,
                ) : Active

                /**
                 * isAnswered has a default and is not set anywhere in this class.
                 */
                data class AnsweringEmail(
                    override val giveaway: Interaction.TriviaGiveaway,
                    val email: String,
                    val nickName: String,
                    val isAnswered: Boolean = false,
                ) : Active
            }
        }

        /**
         * Turns each state into flags for the view. Submit is enabled in the email states only for
         * a valid email, always enabled while Sending, and left at its default in other states.
         * Entered and EnteredClosed carry no prompt.
         */
        fun toGiveawayUiState() = when (this) {
            NoInteraction -> TriviaGiveawayUiState()
            is HasInteraction.Inactive.Minimize -> TriviaGiveawayUiState(
                giveawayPrompt = giveaway.prompt,
                isVisible = true,
            )

            is HasInteraction.Active.AnsweringEmail -> TriviaGiveawayUiState(
                giveawayPrompt = giveaway.prompt,
                termsAndServices = giveaway.termsAndConditions,
                email = email,
                nickName = nickName,
                isVisible = true,
                isActive = true,
                isAnsweringEmail = true,
                isSubmitEnable = email.isValidEmail(),
            )

            is HasInteraction.Active.AnswerAlreadyResponse -> TriviaGiveawayUiState(
                giveawayPrompt = giveaway.prompt,
                termsAndServices = giveaway.termsAndConditions,
                email = email,
                nickName = nickName,
                isVisible = true,
                isActive = true,
                isAnsweringEmail = true,
                isSubmitEnable = email.isValidEmail(),
                isAlreadyAnswer = true,
            )

            is HasInteraction.Active.Sending -> TriviaGiveawayUiState(
                giveawayPrompt = giveaway.prompt,
                termsAndServices = giveaway.termsAndConditions,
                email = email,
                isVisible = true,
                isActive = true,
                isAnsweringEmail = true,
                isSubmitEnable = true,
                isSending = true,
            )

            is HasInteraction.Active.Sent -> TriviaGiveawayUiState(
                giveawayPrompt = giveaway.prompt,
                termsAndServices = giveaway.termsAndConditions,
                email = email,
                isVisible = true,
                isActive = true,
                isAnsweringEmail = true,
                isSent = true,
            )

            is HasInteraction.Active.AnsweringQuestion -> TriviaGiveawayUiState(
                giveawayPrompt = giveaway.prompt,
                isVisible = true,
                isActive = true,
                isAnsweringQuestion = true,
                questions = giveaway.questions,
                currentIndex = giveaway.currentIndex,
            )

            is HasInteraction.Active.RevealAnswered -> TriviaGiveawayUiState(
                giveawayPrompt = giveaway.prompt,
                isVisible = true,
                isActive = true,
                isRevealedAnswer = true,
                questions = giveaway.questions.map { question ->
                    question.copy(
                        displayMode = Interaction.TriviaGiveaway.TriviaGiveawayQuestion.DisplayMode.REVEAL_ANSWER
                    )
                },
                isFirstEmailFilled = giveaway.isFirstEmailFilled
            )

            is HasInteraction.Active.EnteredClosed -> TriviaGiveawayUiState(isVisible = true, isEnteredClose = true)

            is HasInteraction.Active.Entered -> TriviaGiveawayUiState(
                nickName = nickName,
                isVisible = true,
                isActive = true,
                isEntered = true,
            )

            is HasInteraction.Active.Wined -> {
                // A null winners list is shown as empty. The winner-process flag, winner count and
                // emoji come straight from the giveaway.
                TriviaGiveawayUiState(
                    giveawayPrompt = giveaway.prompt,
                    isVisible = true,
                    isActive = true,
                    isWined = true,
                    isWinnerProcess = giveaway.isWinnerProcess,
                    winnersCount = giveaway.winnersCount,
                    winners = giveaway.winners ?: emptyList(),
                    giveawayEmoji = giveaway.giveawayCelebrationEmoji,
                )
            }
        }
    }

    internal companion object {
        /**
         * Together with the Sent delay, a successful submit takes 4.5 s from the result to the
         * Entered state.
         */
        const val SENDING_DELAY_TIME_MILLIS = 2_000L
        const val SENT_DELAY_TIME_MILLIS = 2_500L
    }
}
