package com.zendevia.player.pager.livestreamplayer.internal.widget.giveaway.presentation

/**
 * What the giveaway view shows: the entry form while launched (sending, sent, already entered), the entered
 * panel, or the winners.
 */
internal data class GiveawayUiState(
    val giveawayPrompt: String? = null,
    val termsAndServices: String? = null,
    val giveawayEmoji: String? = null,
    val nickName: String? = null,
    val winners: List<String> = emptyList(),
    val winnersCount: Int = 1,
    val isVisible: Boolean = false,
    val isActive: Boolean = false,
    val isLaunch: Boolean = false,
    val isEntered: Boolean = false,
    val isEnteredClose: Boolean = false,
    val isWined: Boolean = false,
    val isSending: Boolean = false,
    val isSent: Boolean = false,
    val isAlreadyAnswer: Boolean = false,
    val isSubmitEnable: Boolean = false,
    val isKeyboardOpen: Boolean = false,
)

/** One-off requests of the giveaway view. */
internal sealed interface GiveawayUiAction {
    object ShowGiveawayMini : GiveawayUiAction
    object HideGiveawayMini : GiveawayUiAction
    object ShowKeyboard : GiveawayUiAction
    object HideKeyboard : GiveawayUiAction
    object ClearEmail : GiveawayUiAction
    object InputTimeout : GiveawayUiAction
    object NotifyGiveawayAnswered : GiveawayUiAction
    data class OpenTermsAndConditions(val url: String?) : GiveawayUiAction
}
