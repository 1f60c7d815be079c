/*
 * Pushes a fixed batch of UI actions into the view model's action stream, one at a time in array
 * order.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.question.presentation

import com.zendevia.player.common.widget.question.presentation.QuestionUiAction

internal class UiActionSender(private val uiActions: Array<QuestionUiAction>, private val viewModel: QuestionViewModelV2) {
    suspend fun send() {
        uiActions.forEach { action -> viewModel._uiAction.emit(action) }
    }
}
