package com.zendevia.player.pager.livestreamplayer.internal.widget.triviagiveaway.presentation

import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Collects [TriviaGiveawayUiAction] emissions and handles corresponding actions.
 *
 * The collector manages actions such as clearing input fields, updating visibility,
 * handling keyboard actions, and handling other events related to the giveaway UI.
 *
 * @param view The [TriviaGiveawayView] on which the collected actions are applied.
 * @param onGiveawayMiniVisible Callback invoked when the mini giveaway visibility changes.
 * @param lifecycleOwner The [LifecycleOwner] used for lifecycle-aware coroutine management.
 * @param onGiveawayAnswered Callback invoked when the user answers a giveaway.
 * @param onGiveawayTermsAndConditionsOpen Callback invoked when terms and conditions link is clicked.
 */
internal class TriviaGiveawayViewObserveUiActionCollector(
    private val view: TriviaGiveawayView,
    private val onGiveawayMiniVisible: (shown: Boolean) -> Unit,
    private val lifecycleOwner: LifecycleOwner,
    private val onGiveawayAnswered: () -> Unit,
    private val onGiveawayTermsAndConditionsOpen: (String) -> Unit,
) : FlowCollector<TriviaGiveawayUiAction> {
    override suspend fun emit(action: TriviaGiveawayUiAction) {
        when (action) {
            TriviaGiveawayUiAction.ClearEmail -> {
                view.binding.email.text.clear()
            }

            TriviaGiveawayUiAction.ShowGiveawayMini -> {
                onGiveawayMiniVisible.invoke(true)
            }

            TriviaGiveawayUiAction.HideGiveawayMini -> {
                onGiveawayMiniVisible.invoke(false)
            }

            TriviaGiveawayUiAction.HideKeyboard -> {
                view.hideKeyboard(view)
            }

            TriviaGiveawayUiAction.ShowKeyboard -> {
                view.showKeyboard(view)
            }

            TriviaGiveawayUiAction.InputTimeout -> {
                // Cancels any pending timeout first, so only the most recent InputTimeout can
                // minimize the giveaway.
                view.hideModelJob?.cancel()
                view.hideModelJob = lifecycleOwner.lifecycleScope.launch {
                    // The wait runs in lifecycleScope, so it is dropped if that lifecycle is
                    // destroyed first.
                    delay(view.moduleShowTimeOut)
                    // Minimizes only if, after the wait, the email field is still shown and still
                    // empty. Anything typed in the meantime keeps it open.
                    if (view.binding.email.isVisible && view.binding.email.text.isEmpty()) {
                        view.viewModel.onMinimizeGiveawayClicked()
                    }
                }
            }

            is TriviaGiveawayUiAction.NotifyGiveawayAnswered -> {
                onGiveawayAnswered.invoke()
            }

            is TriviaGiveawayUiAction.OpenTermsAndConditions -> {
                // A null url is dropped silently and the callback is not called.
                action.url?.let {
                    onGiveawayTermsAndConditionsOpen.invoke(it)
                }
            }

            else -> {}
        }
    }
}
