/*
 * Lists the one-shot commands the trivia giveaway view can receive; only OpenTermsAndConditions
 * carries data.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.triviagiveaway.presentation

sealed interface TriviaGiveawayUiAction {
    object HideKeyboard : TriviaGiveawayUiAction
    object ShowKeyboard : TriviaGiveawayUiAction
    object ClearEmail : TriviaGiveawayUiAction
    object NotifyGiveawayAnswered : TriviaGiveawayUiAction
    object ShowGiveawayMini : TriviaGiveawayUiAction
    object HideGiveawayMini : TriviaGiveawayUiAction
    /**
     * The url may be null, so the handler must cope with a missing link.
     */
    class OpenTermsAndConditions(val url: String?) : TriviaGiveawayUiAction
    object InputTimeout : TriviaGiveawayUiAction
}
