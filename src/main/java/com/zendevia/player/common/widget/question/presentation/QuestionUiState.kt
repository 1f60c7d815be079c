package com.zendevia.player.common.widget.question.presentation

import com.zendevia.player.common.widget.question.data.model.QuestionAnswerTracking

/**
 * What the question view shows, as the view model sets it per state. The views read it through
 * the derived properties below: the answer field goes with the question, the e-mail field with its
 * prompt; with a required e-mail the answer is submitted first (to the e-mail step), otherwise it
 * is sent at once; after sending only the thanks show.
 */
internal data class QuestionUiState(
    val visibility: Boolean = false,
    val inputFocus: Boolean = false,
    val isQuestionVisible: Boolean = false,
    val prompt: String = "",
    val isAnswerLocked: Boolean = false,
    val isEmailRequired: Boolean = false,
    val displayOptionCheckbox: Boolean = false,
    val displaySendButton: Boolean = false,
    val isSendButtonEnabled: Boolean = false,
    val isEmailVisible: Boolean = false,
    val isEmailFocused: Boolean = false,
    val isThankYouVisible: Boolean = false,
) {
    val isVisible: Boolean get() = visibility
    val isActive: Boolean get() = inputFocus
    val isCollapsed: Boolean get() = isThankYouVisible
    val questionPrompt: String get() = prompt
    val isQuestionPromptVisible: Boolean get() = isQuestionVisible
    val isAnswerInputVisible: Boolean get() = isQuestionVisible
    val isEmailPromptVisible: Boolean get() = isEmailVisible
    val isEmailInputVisible: Boolean get() = isEmailVisible
    val isSubmitVisible: Boolean get() = isQuestionVisible && isEmailRequired && !displaySendButton
    val isSubmitEnable: Boolean get() = displayOptionCheckbox
    val isSendVisible: Boolean get() = displaySendButton
    val isSendEnable: Boolean get() = isSendButtonEnabled
}

/** What the question view model asks its view to do. */
internal sealed interface QuestionUiAction {
    object ClearAnswer : QuestionUiAction
    object ClearEmail : QuestionUiAction
    object HideKeyboard : QuestionUiAction
    object InputTimeout : QuestionUiAction
    data class NotifyQuestionAnswered(val questionAnswerTracking: QuestionAnswerTracking) : QuestionUiAction
}
