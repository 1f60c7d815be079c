package com.zendevia.player.common.widget.question.presentation

import com.zendevia.player.common.widget.question.data.model.QuestionAnswerTracking

/**
 * What the question view shows, as the view model sets it per state. The V2 view model gives every field, in this order
 * (with no prompt while the e-mail is asked for); the V1 view model gives its own flags by name (second constructor).
 */
internal data class QuestionUiState(
    val isVisible: Boolean = false,
    val isActive: Boolean = false,
    val isQuestionPromptVisible: Boolean = false,
    val questionPrompt: String? = "",
    val isAnswerInputVisible: Boolean = false,
    val isAnswerInputEditable: Boolean = false,
    val isEmailInputVisible: Boolean = false,
    val isEmailInputEditable: Boolean = false,
    val isEmailPromptVisible: Boolean = false,
    val isSubmitVisible: Boolean = false,
    val isSubmitEnable: Boolean = false,
    val isSendVisible: Boolean = false,
    val isSendEnable: Boolean = false,
    val isCollapsed: Boolean = false,
    val isKeyboardOpen: Boolean = false,
    val hasEmail: Boolean = false,
    val isSending: Boolean = false,
    val isSent: Boolean = false,
) {
    /**
     * The V1 form: the answer field goes with the question, the e-mail field with its prompt; with a required e-mail
     * the answer is submitted first (to the e-mail step), otherwise it is sent at once; after sending only the thanks
     * show (as collapsed).
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(
        visibility: Boolean,
        inputFocus: Boolean = false,
        isQuestionVisible: Boolean = false,
        prompt: String = "",
        isAnswerLocked: Boolean = false,
        isEmailRequired: Boolean = false,
        displayOptionCheckbox: Boolean = false,
        displaySendButton: Boolean = false,
        isSendButtonEnabled: Boolean = false,
        isEmailVisible: Boolean = false,
        isEmailFocused: Boolean = false,
        isThankYouVisible: Boolean = false,
    ) : this(
        isVisible = visibility,
        isActive = inputFocus,
        isQuestionPromptVisible = isQuestionVisible,
        questionPrompt = prompt,
        isAnswerInputVisible = isQuestionVisible,
        isEmailInputVisible = isEmailVisible,
        isEmailPromptVisible = isEmailVisible,
        isSubmitVisible = isQuestionVisible && isEmailRequired && !displaySendButton,
        isSubmitEnable = displayOptionCheckbox,
        isSendVisible = displaySendButton,
        isSendEnable = isSendButtonEnabled,
        isCollapsed = isThankYouVisible,
    )
}

/** What the question view model asks its view to do. */
internal sealed interface QuestionUiAction {
    object ClearAnswer : QuestionUiAction
    object ClearEmail : QuestionUiAction
    object HideKeyboard : QuestionUiAction
    object InputTimeout : QuestionUiAction
    data class NotifyQuestionAnswered(val questionAnswerTracking: QuestionAnswerTracking) : QuestionUiAction
}
