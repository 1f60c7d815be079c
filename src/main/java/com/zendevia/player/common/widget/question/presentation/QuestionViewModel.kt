/*
 * Drives a question widget as a state machine held in one MutableStateFlow of State. Question
 * events from ObserveQuestionUseCase open, reset or close the widget, while view callbacks move it
 * between Inactive, Answering, AddingEmail, Sending and Sent. Each State is mapped to a
 * QuestionUiState for rendering, and one-off commands such as clearing fields or hiding the
 * keyboard go out on a separate SharedFlow. Sending launches SendQuestionAnswerUseCase, emits a
 * tracking action, then shows Sent for a fixed delay before returning to NoInteraction.
 */
package com.zendevia.player.common.widget.question.presentation

import android.util.Patterns
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.common.Interaction
import com.zendevia.player.common.widget.question.data.model.QuestionAnswerTracking
import com.zendevia.player.common.widget.question.domain.model.QuestionEvent
import com.zendevia.player.common.widget.question.domain.usecase.ObserveQuestionUseCase
import com.zendevia.player.common.widget.question.domain.usecase.SendQuestionAnswerUseCase
import com.zendevia.player.common.widget.question.domain.usecase.SendQuestionAnswerUseCase.Result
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

internal class QuestionViewModel(
    private val observeQuestionUseCase: ObserveQuestionUseCase,
    private val sendQuestionAnswerUseCase: SendQuestionAnswerUseCase
) : ViewModel() {

    companion object {
        /**
         * How long the Sent (thank-you) state is kept before resetStates runs, in milliseconds.
         */
        const val SENT_DELAY_TIME_MILLIS = 3000L
    }

    private val state = MutableStateFlow<State>(State.NoInteraction)
    /**
     * SharingStarted.Eagerly keeps the mapping running from creation, so uiState.value is current
     * even with no collector; the initial QuestionUiState() matches what NoInteraction maps to.
     */
    val uiState: StateFlow<QuestionUiState> = state.map(State::toQuestionUiState)
        .stateIn(viewModelScope, SharingStarted.Eagerly, QuestionUiState())

    /**
     * With no replay or buffer, an emit while nobody collects is dropped, so actions only reach a
     * view that is collecting at that moment.
     */
    private val _uiAction: MutableSharedFlow<QuestionUiAction> = MutableSharedFlow()
    val uiAction: SharedFlow<QuestionUiAction> = _uiAction

    init {
        viewModelScope.launch {
            // Collection lasts for the whole viewModelScope, so every pin, unpin or reset event
            // rewrites the state, even mid-answer or mid-send.
            observeQuestionUseCase().collect { questionEvent ->
                when (questionEvent) {
                    is QuestionEvent.Question -> handle(questionEvent)
                    is QuestionEvent.Reset -> handle(questionEvent)
                }
            }
        }
    }

    private fun handle(questionEvent: QuestionEvent.Question) {
        when (questionEvent) {
            is QuestionEvent.Question.Pinned -> {
                // Pinning always starts from empty answer and email, so any text typed for a
                // previous question is discarded.
                state.value = State.HasInteraction.Inactive(
                    question = questionEvent.question, answer = "", email = ""
                )
            }

            is QuestionEvent.Question.UnPinned -> resetStates()
        }
    }

    private fun handle(questionResetEvent: QuestionEvent.Reset) {
        // A Reset that carries a pinned question is handled like a fresh Pinned event; without one
        // it clears the widget.
        when (val event = questionResetEvent.pinnedQuestion) {
            null -> resetStates()

            else -> handle(event)
        }
    }

    private suspend fun sendQuestionAnswer(addingEmail: State.HasInteraction.Active.AddingEmail) {
        sendUiAction(
            QuestionUiAction.NotifyQuestionAnswered(
                questionAnswerTracking = QuestionAnswerTracking(
                    questionId = addingEmail.question.id,
                    answer = addingEmail.answer,
                    emailRequired = addingEmail.question.isEmailRequired,
                    emailProvided = true
                )
            )
        )
        // Runs after the tracking action is launched; tracking is reported even when the send then
        // fails or is already answered.
        val result = sendQuestionAnswerUseCase(
            id = addingEmail.question.id, answer = addingEmail.answer, email = addingEmail.email
        )
        when (result) {
            Result.Success -> {
                // Sent shows the thank-you view for SENT_DELAY_TIME_MILLIS (3000 ms), then
                // resetStates clears everything if the state is still this Sent.
                val sent = State.HasInteraction.Active.Sent(
                    question = addingEmail.question, answer = addingEmail.answer, email = addingEmail.email
                )
                state.value = sent
                delay(SENT_DELAY_TIME_MILLIS)
                // Data-class equality means this only resets if nothing replaced Sent during the
                // delay, so a new question pinned in those 3000 ms is not wiped.
                if (state.value == sent) resetStates()
            }

            // Any outcome other than Success closes the widget instead of showing an error state.
            Result.AlreadyAnswered, is Result.Failed -> resetStates()
        }
    }

    /**
     * Answer-only path: the use case gets a null email and tracking reports emailProvided = false.
     */
    private suspend fun sendQuestionAnswer(answering: State.HasInteraction.Active.Answering) {
        sendUiAction(
            QuestionUiAction.NotifyQuestionAnswered(
                questionAnswerTracking = QuestionAnswerTracking(
                    questionId = answering.question.id,
                    answer = answering.answer,
                    emailRequired = answering.question.isEmailRequired,
                    emailProvided = false
                )
            )
        )
        val result = sendQuestionAnswerUseCase(
            id = answering.question.id, answer = answering.answer, email = null
        )
        when (result) {
            Result.Success -> {
                // Email is stored as an empty string here because no email was collected on this
                // path.
                val sent = State.HasInteraction.Active.Sent(
                    question = answering.question, answer = answering.answer, email = ""
                )
                state.value = sent
                delay(SENT_DELAY_TIME_MILLIS)
                if (state.value == sent) resetStates()
            }

            Result.AlreadyAnswered, is Result.Failed -> {
                resetStates()
            }
        }
    }

    /**
     * Returns to NoInteraction and tells the view to clear both input fields and hide the
     * keyboard.
     */
    private fun resetStates() {
        state.value = State.NoInteraction
        sendUiAction(QuestionUiAction.ClearAnswer, QuestionUiAction.ClearEmail, QuestionUiAction.HideKeyboard)
    }

    private fun sendUiAction(vararg uiActions: QuestionUiAction) {
        // One coroutine per call emits the given actions in order, so ClearAnswer, ClearEmail,
        // HideKeyboard arrive in that sequence.
        viewModelScope.launch { uiActions.forEach { _uiAction.emit(it) } }
    }

    fun onAnswerChanged(answer: String) {
        // Trimming means a whitespace-only answer becomes empty, which isValidAnswer then rejects;
        // for example "  yes " is stored as "yes".
        val cleanAnswer = answer.trim()

        state.update { currentState ->
            when (currentState) {
                // Because update is inline, these returns leave onAnswerChanged without writing a
                // new state, so edits are ignored outside Answering and Inactive.
                State.NoInteraction -> return

                is State.HasInteraction.Active.Sending -> return

                is State.HasInteraction.Active.Sent -> return

                is State.HasInteraction.Active.AddingEmail -> return

                is State.HasInteraction.Active.Answering -> currentState.copy(answer = cleanAnswer)

                is State.HasInteraction.Inactive -> currentState.copy(answer = cleanAnswer)
            }
        }
    }

    fun onEmailChanged(email: String) {
        val cleanEmail = email.trim()

        state.update { currentState ->
            when (currentState) {
                // Email edits are kept only in AddingEmail and Inactive; in Answering they are
                // discarded.
                State.NoInteraction -> return

                is State.HasInteraction.Active.Sending -> return

                is State.HasInteraction.Active.Sent -> return

                is State.HasInteraction.Active.Answering -> return

                is State.HasInteraction.Active.AddingEmail -> currentState.copy(email = cleanEmail)

                is State.HasInteraction.Inactive -> currentState.copy(email = cleanEmail)
            }
        }
    }

    fun onKeyboardVisibilityChanged(isKeyboardVisible: Boolean) {
        state.update { currentState ->
            when (currentState) {
                // Hiding the keyboard while Answering or AddingEmail drops to Inactive with answer
                // and email kept; showing it while Inactive always resumes as Answering, even if
                // the user was last in AddingEmail.
                State.NoInteraction -> return

                is State.HasInteraction.Active.Sending -> return

                is State.HasInteraction.Active.Sent -> return

                is State.HasInteraction.Active.AddingEmail -> if (isKeyboardVisible) currentState
                else State.HasInteraction.Inactive(
                    question = currentState.question, answer = currentState.answer, email = currentState.email
                )

                is State.HasInteraction.Active.Answering -> if (isKeyboardVisible) currentState
                else State.HasInteraction.Inactive(
                    question = currentState.question, answer = currentState.answer, email = currentState.email
                )

                is State.HasInteraction.Inactive -> if (isKeyboardVisible) {
                    State.HasInteraction.Active.Answering(
                        question = currentState.question, answer = currentState.answer, email = currentState.email
                    )
                }
                else currentState
            }
        }
    }

    fun onSendClicked() {
        state.update { currentState ->
            when (currentState) {
                // Only Answering without a required email, or AddingEmail, can send; the Sending
                // state then ignores further clicks, so one tap gives one send.
                State.NoInteraction -> return

                is State.HasInteraction.Active.Sending -> return

                is State.HasInteraction.Inactive -> return

                is State.HasInteraction.Active.Sent -> return

                is State.HasInteraction.Active.Answering -> if (currentState.question.isEmailRequired) return
                else {
                    // The send runs in its own coroutine while the state moves to Sending at once;
                    // sendQuestionAnswer later replaces Sending with Sent or NoInteraction.
                    viewModelScope.launch { sendQuestionAnswer(answering = currentState) }
                    sendUiAction(QuestionUiAction.HideKeyboard)
                    State.HasInteraction.Active.Sending(
                        question = currentState.question, answer = currentState.answer, email = currentState.email
                    )
                }

                is State.HasInteraction.Active.AddingEmail -> {
                    viewModelScope.launch { sendQuestionAnswer(addingEmail = currentState) }
                    sendUiAction(QuestionUiAction.HideKeyboard)
                    State.HasInteraction.Active.Sending(
                        question = currentState.question, answer = currentState.answer, email = currentState.email
                    )
                }
            }
        }
    }

    /**
     * Submit is the step from Answering to the email form; it does not check isEmailRequired, so
     * it opens AddingEmail for any question.
     */
    fun onSubmitClicked() {
        state.update { currentState ->
            when (currentState) {
                State.NoInteraction -> return

                is State.HasInteraction.Active.Sending -> return

                is State.HasInteraction.Active.AddingEmail -> return

                is State.HasInteraction.Inactive -> return

                is State.HasInteraction.Active.Sent -> return

                is State.HasInteraction.Active.Answering -> State.HasInteraction.Active.AddingEmail(
                    question = currentState.question, answer = currentState.answer, email = currentState.email
                )
            }
        }
    }

    /**
     * Returns true only when the touch ended an active input state (Answering or AddingEmail),
     * moving it to Inactive and hiding the keyboard; every other state returns false and is left
     * unchanged.
     */
    fun onTouched(): Boolean {
        if (state.value == State.NoInteraction ||
            state.value is State.HasInteraction.Inactive ||
            state.value is State.HasInteraction.Active.Sending ||
            state.value is State.HasInteraction.Active.Sent
        ) return false

        // Narrows the state so question, answer and email can be carried over into Inactive.
        val currentInteractionActiveState = when (val interactionState = state.value) {
            is State.HasInteraction.Active.Answering -> interactionState
            is State.HasInteraction.Active.AddingEmail -> interactionState
            else -> return false
        }

        state.value = State.HasInteraction.Inactive(
            question = currentInteractionActiveState.question,
            answer = currentInteractionActiveState.answer,
            email = currentInteractionActiveState.email
        )
        sendUiAction(QuestionUiAction.HideKeyboard)
        return true
    }

    sealed interface State {

        /**
         * Pure mapping from state to view flags. For example, Answering with answer "" gives no
         * checkbox and a disabled send button, and a question with isEmailRequired true hides the
         * send button so the user must go through submit.
         */
        fun toQuestionUiState() = when (this) {
            NoInteraction -> QuestionUiState()

            is HasInteraction.Inactive -> QuestionUiState(
                visibility = true,
                isQuestionVisible = true,
                prompt = question.prompt,
                isAnswerLocked = true
            )

            is HasInteraction.Active.Answering -> QuestionUiState(
                visibility = true,
                inputFocus = true,
                isQuestionVisible = true,
                prompt = question.prompt,
                isAnswerLocked = true,
                isEmailRequired = question.isEmailRequired,
                displayOptionCheckbox = isValidAnswer(answer),
                displaySendButton = question.isEmailRequired.not(),
                isSendButtonEnabled = isValidAnswer(answer)
            )

            is HasInteraction.Active.AddingEmail -> QuestionUiState(
                visibility = true,
                inputFocus = true,
                isEmailVisible = true,
                isEmailFocused = true,
                displaySendButton = true,
                isSendButtonEnabled = isValidEmail(email),
            )

            is HasInteraction.Active.Sending -> QuestionUiState(
                visibility = true,
                inputFocus = false,
                isQuestionVisible = true,
                prompt = question.prompt,
                displaySendButton = true,
                isSendButtonEnabled = false
            )

            is HasInteraction.Active.Sent -> QuestionUiState(
                visibility = true,
                inputFocus = false,
                isThankYouVisible = true
            )
        }

        /**
         * Answers arrive trimmed from onAnswerChanged, so non-empty here means at least one
         * visible character.
         */
        private fun isValidAnswer(answer: String): Boolean = answer.isNotEmpty()

        private fun isValidEmail(email: String): Boolean =
            email.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()

        object NoInteraction : State

        /**
         * Every interactive state carries the same three fields, so transitions copy question,
         * answer and email across unchanged.
         */
        sealed interface HasInteraction : State {
            val question: Interaction.Question
            val answer: String
            val email: String

            data class Inactive(
                override val question: Interaction.Question,
                override val answer: String,
                override val email: String
            ) : HasInteraction

            /**
             * Active states are the ones where input or sending is under way; Inactive shows the
             * prompt without focus.
             */
            sealed interface Active : HasInteraction {

                data class Answering(
                    override val question: Interaction.Question,
                    override val answer: String,
                    override val email: String
                ) : Active

                data class AddingEmail(
                    override val question: Interaction.Question,
                    override val answer: String,
                    override val email: String
                ) : Active

                data class Sending(
                    override val question: Interaction.Question,
                    override val answer: String,
                    override val email: String
                ) : Active

                /**
                 * Being a data class, two Sent values with equal fields compare equal, which the
                 * delayed reset check relies on.
                 */
                data class Sent(
                    override val question: Interaction.Question,
                    override val answer: String,
                    override val email: String
                ) : Active
            }
        }
    }
}
