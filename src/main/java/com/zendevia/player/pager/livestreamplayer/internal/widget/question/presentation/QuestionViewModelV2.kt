/*
 * Drives the pinned-question widget of a livestream player as a state machine held in one
 * MutableStateFlow. Question events collected in init either put a pinned question into
 * ExpandWithoutKeyboard or clear it to NoInteraction. The view's callbacks (touch, keyboard
 * visibility, expand, collapse, typing, send and submit) move the state between the Inactive and
 * Active variants. Every state change is mapped through State.toQuestionUiState into uiState,
 * while one-off view commands such as clearing fields, hiding the keyboard or reporting an answer
 * go out on uiAction. Submitting first asks the host's interaction listener; only when it does not
 * return true does a coroutine send the answer through the use case, showing Sending, then Sent,
 * then resetting after fixed delays.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.question.presentation

import android.util.Patterns
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.common.Interaction
import com.zendevia.player.common.widget.question.data.model.QuestionAnswerTracking
import com.zendevia.player.common.widget.question.domain.model.QuestionEvent
import com.zendevia.player.common.widget.question.domain.usecase.ObserveQuestionUseCase
import com.zendevia.player.common.widget.question.domain.usecase.SendQuestionAnswerUseCase
import com.zendevia.player.common.widget.question.presentation.QuestionUiAction
import com.zendevia.player.common.widget.question.presentation.QuestionUiState
import com.zendevia.player.pager.livestreamplayer.Livestream
import com.zendevia.player.pager.livestreamplayer.internal.LivestreamImpl
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Holds the question state and starts every coroutine in viewModelScope, so pending sends, delays
 * and action emissions are cancelled when the ViewModel is cleared.
 */
internal class QuestionViewModelV2(
    private val videoInfo: VideoInfo,
    private val observeQuestionUseCase: ObserveQuestionUseCase,
    private val sendQuestionAnswerUseCase: SendQuestionAnswerUseCase,
    private val livestreamImpl: LivestreamImpl,
) : ViewModel() {

    /**
     * After a successful answer-only send, the state stays Sending for at least
     * SENDING_DELAY_TIME_MILLIS once the use case returns, then Sent for SENT_DELAY_TIME_MILLIS,
     * so the reset comes about 2000 + 2500 = 4500 ms after the result. The email path skips the
     * first wait and resets about 2500 ms after the result.
     */
    companion object {
        // This is a delay time for hiding the sending UI after completing answer question.
        const val SENDING_DELAY_TIME_MILLIS = 2_000L

        // Delay before resetting the question state once the answer has been sent.
        const val SENT_DELAY_TIME_MILLIS = 2_500L
    }

    /**
     * Inactive variants show the question with no input in use; Active variants mean the user is
     * typing, adding an email, or an answer is in flight. Every variant except NoInteraction
     * carries the question and the current answer and email text, and every move into Collapse
     * from another state starts it with an empty answer and email.
     */
    internal sealed interface State {
        // When there is no active interaction.
        object NoInteraction : State

        /**
         * The shared properties let a handler read question, answer and email after matching
         * several variants in one branch, as onCollapsed does for Expand and
         * ExpandWithoutKeyboard.
         */
        sealed interface HasInteraction : State {
            val question: Interaction.Question
            val answer: String
            val email: String

            sealed interface Inactive : HasInteraction {
                data class ExpandWithoutKeyboard(
                    override val question: Interaction.Question,
                    override val answer: String,
                    override val email: String,
                ) : Inactive

                data class Expand(
                    override val question: Interaction.Question,
                    override val answer: String,
                    override val email: String,
                ) : Inactive

                data class Collapse(
                    override val question: Interaction.Question,
                    override val answer: String,
                    override val email: String,
                ) : Inactive
            }

            /**
             * Sending and Sent are entered only through onSendClicked, onSubmitClicked and
             * sendQuestionAnswer. Every user callback leaves them unchanged, so only a question
             * event or the send coroutine moves them on.
             */
            sealed interface Active : HasInteraction {
                data class Answering(
                    override val question: Interaction.Question,
                    override val answer: String,
                    override val email: String,
                ) : Active

                data class AddingEmail(
                    override val question: Interaction.Question,
                    override val answer: String,
                    override val email: String,
                ) : Active

                data class Sending(
                    override val question: Interaction.Question,
                    override val answer: String,
                    override val email: String,
                ) : Active

                data class Sent(
                    override val question: Interaction.Question,
                    override val answer: String,
                    override val email: String,
                ) : Active
            }
        }

        // Arguments are passed in QuestionUiState's constructor order.
        fun toQuestionUiState(): QuestionUiState = when (this) {
            // NoInteraction uses QuestionUiState's defaults, the same value uiState starts with.
            // Answer and email are read only by Answering and AddingEmail, so a text edit in any
            // other state yields an equal QuestionUiState, and uiState, being a StateFlow, emits
            // nothing new. AddingEmail passes a null prompt and takes four flags from the email
            // check; for example, an empty email gives true for the tenth argument and false for
            // the next three. Sending and Sent flip their prompt and email flags on
            // question.isEmailRequired.
            State.NoInteraction -> QuestionUiState()
            is State.HasInteraction.Inactive.Collapse -> QuestionUiState(
                true,
                false,
                true,
                question.prompt,
                true,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                true,
                false,
                false,
                false,
                false,
            )

            is State.HasInteraction.Inactive.ExpandWithoutKeyboard -> QuestionUiState(
                true,
                false,
                true,
                question.prompt,
                true,
                false,
                false,
                false,
                false,
                true,
                false,
                false,
                false,
                false,
                false,
                question.isEmailRequired,
                false,
                false,
            )

            is State.HasInteraction.Inactive.Expand -> QuestionUiState(
                true,
                false,
                true,
                question.prompt,
                true,
                false,
                false,
                false,
                false,
                true,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
            )

            is State.HasInteraction.Active.Answering -> QuestionUiState(
                true,
                true,
                true,
                question.prompt,
                true,
                false,
                false,
                false,
                false,
                true,
                isValidAnswer(answer),
                false,
                false,
                false,
                true,
                question.isEmailRequired,
                false,
                false,
            )

            is State.HasInteraction.Active.AddingEmail -> QuestionUiState(
                true,
                true,
                false,
                null,
                false,
                false,
                true,
                true,
                false,
                !isValidEmail(email),
                isValidEmail(email),
                isValidEmail(email),
                isValidEmail(email),
                false,
                true,
                false,
                false,
                false,
            )

            is State.HasInteraction.Active.Sending -> QuestionUiState(
                true,
                false,
                !question.isEmailRequired,
                question.prompt,
                !question.isEmailRequired,
                false,
                question.isEmailRequired,
                question.isEmailRequired,
                false,
                !question.isEmailRequired,
                true,
                false,
                false,
                false,
                false,
                false,
                true,
                false,
            )

            is State.HasInteraction.Active.Sent -> QuestionUiState(
                true,
                false,
                !question.isEmailRequired,
                question.prompt,
                !question.isEmailRequired,
                false,
                question.isEmailRequired,
                question.isEmailRequired,
                false,
                false,
                false,
                true,
                false,
                false,
                false,
                false,
                false,
                true,
            )
        }

        /**
         * An empty string returns false before the Android email pattern is tried; any other text
         * must match the whole pattern, so a value with no @ sign fails. Stored emails are already
         * trimmed by onEmailChanged.
         */
        @Suppress("SpacingAroundParens")
        private fun isValidEmail(email: String): Boolean {
            return ((email.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()))
        }

        /**
         * Only emptiness is checked. Because onAnswerChanged trims its input, an answer of only
         * spaces is stored as an empty string and counts as invalid.
         */
        @Suppress("SpacingAroundParens")
        private fun isValidAnswer(answer: String): Boolean {
            return ((answer.isNotEmpty()))
        }
    }

    /**
     * The single source of truth for the widget. The send coroutines compare against it before
     * moving on, so they do not overwrite a state set in the meantime by a callback or question
     * event.
     */
    private val state = MutableStateFlow<State>(State.NoInteraction)
    /**
     * Eagerly starts the mapping at construction, so the value is current even before the view
     * subscribes.
     */
    val uiState: StateFlow<QuestionUiState> = state
        .map { it.toQuestionUiState() }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = QuestionUiState(),
        )

    /**
     * Has no replay and no extra buffer, so an action emitted while nobody collects is dropped,
     * and emit suspends until every current collector has taken the value.
     */
    internal val _uiAction = MutableSharedFlow<QuestionUiAction>()
    val uiAction: SharedFlow<QuestionUiAction> = _uiAction

    /**
     * Collects question events for the lifetime of viewModelScope and routes each one to the
     * handle overload for its type.
     */
    init {
        viewModelScope.launch {
            observeQuestionUseCase()
                .collect(
                    FlowCollector<QuestionEvent> { questionEvent ->
                        when (questionEvent) {
                            is QuestionEvent.Question -> handle(questionEvent)
                            is QuestionEvent.Reset -> handle(questionEvent)
                        }
                    },
                )
        }
    }

    /**
     * Returns true when the touch collapsed an expanded or active widget, clearing answer and
     * email and also hiding the keyboard when it was in use. It returns false and changes nothing
     * in NoInteraction, Collapse, Sending and Sent.
     */
    fun onTouched(): Boolean {
        return when (val inputState = state.value) {
            State.NoInteraction,
            is State.HasInteraction.Inactive.Collapse,
            is State.HasInteraction.Active.Sending,
            is State.HasInteraction.Active.Sent,
            -> false

            is State.HasInteraction.Inactive.Expand -> {
                sendUiAction(QuestionUiAction.ClearAnswer)
                sendUiAction(QuestionUiAction.ClearEmail)
                state.value = State.HasInteraction.Inactive.Collapse(inputState.question, "", "")
                true
            }

            is State.HasInteraction.Active.AddingEmail -> {
                // Unlike the other branches, this one sets the state before sending its actions.
                // Each sendUiAction call launches its own coroutine, so these three actions are
                // separate emissions.
                state.value = State.HasInteraction.Inactive.Collapse(inputState.question, "", "")
                sendUiAction(QuestionUiAction.HideKeyboard)
                sendUiAction(QuestionUiAction.ClearAnswer)
                sendUiAction(QuestionUiAction.ClearEmail)
                true
            }

            is State.HasInteraction.Inactive.ExpandWithoutKeyboard -> {
                sendUiAction(QuestionUiAction.ClearAnswer)
                sendUiAction(QuestionUiAction.ClearEmail)
                state.value = State.HasInteraction.Inactive.Collapse(inputState.question, "", "")
                true
            }

            is State.HasInteraction.Active.Answering -> {
                sendUiAction(QuestionUiAction.HideKeyboard)
                sendUiAction(QuestionUiAction.ClearAnswer)
                sendUiAction(QuestionUiAction.ClearEmail)
                state.value = State.HasInteraction.Inactive.Collapse(inputState.question, "", "")
                true
            }
        }
    }

    /**
     * Hiding the keyboard while Answering or AddingEmail abandons the input and collapses with
     * cleared fields. Showing it in either expanded state starts Answering, keeps any stored text,
     * and sends InputTimeout. Every other combination keeps the state.
     */
    fun onKeyboardVisibilityChanged(isKeyboardVisible: Boolean) {
        state.update { inputState ->
            when (inputState) {
                State.NoInteraction,
                is State.HasInteraction.Active.Sent,
                is State.HasInteraction.Active.Sending,
                -> inputState

                is State.HasInteraction.Active.Answering,
                is State.HasInteraction.Active.AddingEmail,
                ->
                    if (isKeyboardVisible) {
                        inputState
                    } else {
                        sendUiAction(QuestionUiAction.ClearAnswer)
                        sendUiAction(QuestionUiAction.ClearEmail)
                        State.HasInteraction.Inactive.Collapse(
                            question = inputState.question,
                            answer = "",
                            email = "",
                        )
                    }

                is State.HasInteraction.Inactive.Collapse -> inputState

                is State.HasInteraction.Inactive.Expand -> {
                    if (isKeyboardVisible) {
                        sendUiAction(QuestionUiAction.InputTimeout)
                        State.HasInteraction.Active.Answering(
                            question = inputState.question,
                            answer = inputState.answer,
                            email = inputState.email,
                        )
                    } else {
                        inputState
                    }
                }

                is State.HasInteraction.Inactive.ExpandWithoutKeyboard -> {
                    if (isKeyboardVisible) {
                        sendUiAction(QuestionUiAction.InputTimeout)
                        State.HasInteraction.Active.Answering(
                            question = inputState.question,
                            answer = inputState.answer,
                            email = inputState.email,
                        )
                    } else {
                        inputState
                    }
                }
            }
        }
    }

    /**
     * From Collapse this opens the question with fresh, empty fields, and isTimeout only adds an
     * InputTimeout action. In ExpandWithoutKeyboard the state stays and only the timeout action
     * can be sent; all other states ignore the call.
     */
    fun onExpandQuestion(isTimeout: Boolean = false) {
        state.update { inputState ->
            when (inputState) {
                is State.HasInteraction.Inactive.Collapse -> {
                    sendUiAction(QuestionUiAction.ClearAnswer)
                    sendUiAction(QuestionUiAction.ClearEmail)
                    if (isTimeout) {
                        sendUiAction(QuestionUiAction.InputTimeout)
                    }
                    State.HasInteraction.Inactive.Expand(
                        question = inputState.question,
                        answer = "",
                        email = "",
                    )
                }
                is State.HasInteraction.Inactive.ExpandWithoutKeyboard -> {
                    if (isTimeout) {
                        sendUiAction(QuestionUiAction.InputTimeout)
                    }
                    inputState
                }
                else -> {
                    inputState
                }
            }
        }
    }

    /**
     * Does the same work as collapse but reads state.value and assigns it directly instead of
     * going through update, and sends HideKeyboard first. NoInteraction, Collapse, Sending and
     * Sent fall into the empty branch.
     */
    fun onCollapsed() {
        when (val inputState = state.value) {
            is State.HasInteraction.Inactive.Expand,
            is State.HasInteraction.Inactive.ExpandWithoutKeyboard,
            -> {
                sendUiAction(QuestionUiAction.HideKeyboard)
                sendUiAction(QuestionUiAction.ClearAnswer)
                sendUiAction(QuestionUiAction.ClearEmail)
                state.value = State.HasInteraction.Inactive.Collapse(
                    question = inputState.question,
                    answer = "",
                    email = "",
                )
            }

            is State.HasInteraction.Active.Answering -> {
                sendUiAction(QuestionUiAction.HideKeyboard)
                sendUiAction(QuestionUiAction.ClearAnswer)
                sendUiAction(QuestionUiAction.ClearEmail)
                state.value = State.HasInteraction.Inactive.Collapse(
                    question = inputState.question,
                    answer = "",
                    email = "",
                )
            }

            is State.HasInteraction.Active.AddingEmail -> {
                sendUiAction(QuestionUiAction.HideKeyboard)
                sendUiAction(QuestionUiAction.ClearAnswer)
                sendUiAction(QuestionUiAction.ClearEmail)
                state.value = State.HasInteraction.Inactive.Collapse(
                    question = inputState.question,
                    answer = "",
                    email = "",
                )
            }

            else -> {
            }
        }
    }

    /**
     * Sends from Answering only when no email is required, and from AddingEmail in every case,
     * unless the host listener returns true; then the state stays and the use case is not called.
     * For example, an Answering state whose question requires an email stays Answering here,
     * because onSubmitClicked must move it to AddingEmail first.
     */
    fun onSendClicked() {
        state.update { inputState ->
            when (inputState) {
                State.NoInteraction,
                is State.HasInteraction.Inactive.Collapse,
                is State.HasInteraction.Inactive.Expand,
                is State.HasInteraction.Inactive.ExpandWithoutKeyboard,
                is State.HasInteraction.Active.Sending,
                is State.HasInteraction.Active.Sent,
                -> {
                    inputState
                }

                is State.HasInteraction.Active.Answering -> {
                    if (inputState.question.isEmailRequired) {
                        inputState
                    } else if (livestreamImpl.interactionListener?.onUserSubmitAnswerToQuestion(
                            videoInfo,
                            Livestream.QuestionInteraction(inputState.question.prompt),
                        ) == true
                    ) {
                        inputState
                    } else {
                        // The coroutine captures this Answering value. After its delay it expects
                        // the state to equal the Sending built below from the same three fields.
                        viewModelScope.launch {
                            sendQuestionAnswer(inputState)
                        }
                        sendUiAction(QuestionUiAction.HideKeyboard)
                        State.HasInteraction.Active.Sending(
                            question = inputState.question,
                            answer = inputState.answer,
                            email = inputState.email,
                        )
                    }
                }

                is State.HasInteraction.Active.AddingEmail -> {
                    // A null listener makes the comparison false, so the answer is sent.
                    if (livestreamImpl.interactionListener?.onUserSubmitAnswerToQuestion(
                            videoInfo,
                            Livestream.QuestionInteraction(inputState.question.prompt),
                        ) == true
                    ) {
                        inputState
                    } else {
                        viewModelScope.launch {
                            sendQuestionAnswer(inputState)
                        }
                        sendUiAction(QuestionUiAction.HideKeyboard)
                        State.HasInteraction.Active.Sending(
                            question = inputState.question,
                            answer = inputState.answer,
                            email = inputState.email,
                        )
                    }
                }
            }
        }
    }

    /**
     * Submit works only from Answering. The host listener is consulted before the email rule, so
     * for an email-required question it is asked here and again when onSendClicked sends from
     * AddingEmail. A true answer from it leaves the state as it is.
     */
    fun onSubmitClicked() {
        state.update { inputState ->
            when (inputState) {
                is State.HasInteraction.Active.Answering -> {
                    if (livestreamImpl.interactionListener?.onUserSubmitAnswerToQuestion(
                            videoInfo,
                            Livestream.QuestionInteraction(inputState.question.prompt),
                        ) == true
                    ) {
                        inputState
                    } else if (inputState.question.isEmailRequired) {
                        State.HasInteraction.Active.AddingEmail(
                            question = inputState.question,
                            answer = inputState.answer,
                            email = inputState.email,
                        )
                    } else {
                        viewModelScope.launch {
                            sendQuestionAnswer(inputState)
                        }
                        sendUiAction(QuestionUiAction.HideKeyboard)
                        State.HasInteraction.Active.Sending(
                            question = inputState.question,
                            answer = inputState.answer,
                            email = inputState.email,
                        )
                    }
                }

                else -> {
                    inputState
                }
            }
        }
    }

    /**
     * Text is trimmed before it is stored. It is kept only in the three Inactive states and
     * AddingEmail; while Answering, Sending or Sent, or with no interaction, the change is
     * ignored.
     */
    fun onEmailChanged(email: String) {
        val emailCorrected = email.trim()
        state.update { inputState ->
            when (inputState) {
                is State.HasInteraction.Inactive.Expand -> inputState.copy(
                    email = emailCorrected,
                )

                is State.HasInteraction.Inactive.ExpandWithoutKeyboard -> inputState.copy(
                    email = emailCorrected,
                )

                is State.HasInteraction.Inactive.Collapse -> inputState.copy(
                    email = emailCorrected,
                )

                is State.HasInteraction.Active.AddingEmail -> inputState.copy(
                    email = emailCorrected,
                )

                else -> inputState
            }
        }
    }

    /**
     * Text is trimmed, so "  yes " is stored as "yes". It is kept only in Expand, Collapse and
     * Answering; ExpandWithoutKeyboard, AddingEmail, Sending, Sent and NoInteraction ignore it.
     */
    fun onAnswerChanged(answer: String) {
        val answerCorrected = answer.trim()
        state.update { inputState ->
            when (inputState) {
                is State.HasInteraction.Inactive.Expand -> inputState.copy(
                    answer = answerCorrected,
                )

                is State.HasInteraction.Inactive.Collapse -> inputState.copy(
                    answer = answerCorrected,
                )

                is State.HasInteraction.Active.Answering -> inputState.copy(
                    answer = answerCorrected,
                )

                else -> inputState
            }
        }
    }

    /**
     * Routes the close button through collapse, which leaves Sending and Sent alone.
     */
    fun onCloseQuestionClicked() {
        collapse()
    }

    /**
     * Pinned replaces whatever state exists, even Sending or Sent, with ExpandWithoutKeyboard and
     * empty fields. UnPinned clears everything.
     */
    internal fun handle(questionEvent: QuestionEvent.Question) {
        when (questionEvent) {
            is QuestionEvent.Question.Pinned -> {
                sendUiAction(QuestionUiAction.ClearAnswer)
                sendUiAction(QuestionUiAction.ClearEmail)
                state.value = State.HasInteraction.Inactive.ExpandWithoutKeyboard(
                    question = questionEvent.question,
                    answer = "",
                    email = "",
                )
            }

            is QuestionEvent.Question.UnPinned -> resetStates()
        }
    }

    /**
     * A non-null pinnedQuestion is handled as a question event; without one, the widget is reset.
     */
    internal fun handle(questionResetEvent: QuestionEvent.Reset) {
        if (questionResetEvent.pinnedQuestion != null) {
            questionResetEvent.pinnedQuestion?.let { handle(it) }
        } else {
            resetStates()
        }
    }

    /**
     * Each of the four expanded or active states becomes Collapse with empty texts and sends
     * ClearAnswer, ClearEmail and HideKeyboard, in that order; the other states stay as they are.
     */
    private fun collapse() {
        state.update { inputState ->
            when (inputState) {
                is State.HasInteraction.Active.Sending,
                is State.HasInteraction.Active.Sent,
                is State.HasInteraction.Inactive.Collapse,
                State.NoInteraction,
                -> {
                    inputState
                }

                is State.HasInteraction.Active.Answering -> {
                    sendUiAction(QuestionUiAction.ClearAnswer)
                    sendUiAction(QuestionUiAction.ClearEmail)
                    sendUiAction(QuestionUiAction.HideKeyboard)
                    State.HasInteraction.Inactive.Collapse(
                        question = inputState.question,
                        answer = "",
                        email = "",
                    )
                }

                is State.HasInteraction.Inactive.ExpandWithoutKeyboard -> {
                    sendUiAction(QuestionUiAction.ClearAnswer)
                    sendUiAction(QuestionUiAction.ClearEmail)
                    sendUiAction(QuestionUiAction.HideKeyboard)
                    State.HasInteraction.Inactive.Collapse(
                        question = inputState.question,
                        answer = "",
                        email = "",
                    )
                }

                is State.HasInteraction.Inactive.Expand -> {
                    sendUiAction(QuestionUiAction.ClearAnswer)
                    sendUiAction(QuestionUiAction.ClearEmail)
                    sendUiAction(QuestionUiAction.HideKeyboard)
                    State.HasInteraction.Inactive.Collapse(
                        question = inputState.question,
                        answer = "",
                        email = "",
                    )
                }

                is State.HasInteraction.Active.AddingEmail -> {
                    sendUiAction(QuestionUiAction.ClearAnswer)
                    sendUiAction(QuestionUiAction.ClearEmail)
                    sendUiAction(QuestionUiAction.HideKeyboard)
                    State.HasInteraction.Inactive.Collapse(
                        question = inputState.question,
                        answer = "",
                        email = "",
                    )
                }
            }
        }
    }

    /**
     * Sets the state and then sends all three actions in one call, so they are emitted in this
     * order from one coroutine.
     */
    private fun resetStates() {
        state.value = State.NoInteraction
        sendUiAction(
            QuestionUiAction.ClearAnswer,
            QuestionUiAction.ClearEmail,
            QuestionUiAction.HideKeyboard,
        )
    }

    /**
     * Sends the answer together with the entered email, after sending NotifyQuestionAnswered with
     * the last tracking flag set to true. That tracking action is sent whatever the use case later
     * returns.
     */
    private suspend fun sendQuestionAnswer(
        addingEmail: State.HasInteraction.Active.AddingEmail,
    ) {
        sendUiAction(
            QuestionUiAction.NotifyQuestionAnswered(
                QuestionAnswerTracking(
                    addingEmail.question.id,
                    addingEmail.answer,
                    addingEmail.question.isEmailRequired,
                    true,
                ),
            ),
        )
        when (
            sendQuestionAnswerUseCase(addingEmail.question.id, addingEmail.answer, addingEmail.email)
        ) {
            SendQuestionAnswerUseCase.Result.Success -> {
                val sent = State.HasInteraction.Active.Sent(
                    question = addingEmail.question,
                    answer = addingEmail.answer,
                    email = addingEmail.email,
                )
                // Sent is assigned without checking the current state, unlike in the answer-only
                // path.
                state.value = sent
                // Suspends this coroutine only. A question event during the wait can replace the
                // state, and then resetStates is skipped.
                delay(timeMillis = SENT_DELAY_TIME_MILLIS)
                if (state.value == sent) resetStates()
            }

            // AlreadyAnswered and Failed end the interaction at once. Any other result leaves the
            // state as it is, for example still Sending.
            SendQuestionAnswerUseCase.Result.AlreadyAnswered -> resetStates()
            is SendQuestionAnswerUseCase.Result.Failed -> resetStates()
            else -> {
            }
        }
    }

    /**
     * Sends the answer with a null email and sends tracking with the last flag set to false.
     */
    private suspend fun sendQuestionAnswer(answering: State.HasInteraction.Active.Answering) {
        sendUiAction(
            QuestionUiAction.NotifyQuestionAnswered(
                QuestionAnswerTracking(
                    answering.question.id,
                    answering.answer,
                    answering.question.isEmailRequired,
                    false,
                ),
            ),
        )
        when (
            sendQuestionAnswerUseCase(answering.question.id, answering.answer, null)
        ) {
            // Sending stays visible through this wait even though the use case has already
            // succeeded.
            SendQuestionAnswerUseCase.Result.Success -> {
                // Pending for 2 seconds to show the sending interaction.
                delay(timeMillis = SENDING_DELAY_TIME_MILLIS)
                // Sent stores an empty email, while the Sending rebuilt below keeps
                // answering.email so that it matches the value onSendClicked or onSubmitClicked
                // stored.
                val sent = State.HasInteraction.Active.Sent(
                    question = answering.question,
                    answer = answering.answer,
                    email = "",
                )
                val sending = State.HasInteraction.Active.Sending(
                    question = answering.question,
                    answer = answering.answer,
                    email = answering.email,
                )
                // compareAndSet uses data-class equality: if a collapse or question event replaced
                // Sending during the wait, the coroutine stops and neither Sent nor the reset is
                // applied.
                if (!state.compareAndSet(sending, sent)) return
                delay(timeMillis = SENT_DELAY_TIME_MILLIS)
                // Resets only if nothing replaced Sent during the 2500 ms wait.
                if (state.value == sent) resetStates()
            }

            // Both of these outcomes clear the widget straight away, with no Sent step.
            SendQuestionAnswerUseCase.Result.AlreadyAnswered -> resetStates()
            is SendQuestionAnswerUseCase.Result.Failed -> resetStates()
            else -> {
            }
        }
    }

    /**
     * Each call launches one coroutine that emits its actions in argument order. Separate calls
     * launch separate coroutines, and every emit waits for the uiAction collectors.
     */
    private fun sendUiAction(vararg uiActions: QuestionUiAction) {
        viewModelScope.launch {
            for (event in uiActions) {
                _uiAction.emit(event)
            }
        }
    }
}
