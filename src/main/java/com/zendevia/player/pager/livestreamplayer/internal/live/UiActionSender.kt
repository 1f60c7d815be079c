/*
 * Emits its UI actions into the view model's action flow in array order, and each emit may suspend
 * before the next one.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

internal class UiActionSender(
    private val liveUiActions: Array<out LiveUiAction>,
    private val viewModel: LiveViewModel
) {
    suspend fun send() {
        liveUiActions.forEach {
            viewModel._uiAction.emit(it)
        }
    }
}
