/*
 * Holds one immutable snapshot of what a trivia giveaway widget shows, covering the email entry,
 * question answering, submission progress and winner reveal. Every field has a default, so a
 * no-argument instance is a starting state, and a data class's copy() yields changed snapshots.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.triviagiveaway.presentation

import com.zendevia.common.Interaction

/**
 * Most flags default to false, but isWinnerProcess starts true and winnersCount starts at 1.
 * currentIndex defaults to 0 while questions defaults to empty, so by default that index points to
 * no question.
 */
data class TriviaGiveawayUiState(
    val winners: List<String> = emptyList(),
    val giveawayEmoji: String? = null,
    val email: String = "",
    val giveawayPrompt: String? = null,
    val nickName: String? = null,
    val termsAndServices: String? = null,
    val isVisible: Boolean = false,
    val isActive: Boolean = false,
    val isAnsweringEmail: Boolean = false,
    val isAnsweringQuestion: Boolean = false,
    val isEntered: Boolean = false,
    val isEnteredClose: Boolean = false,
    val isRevealedAnswer: Boolean = false,
    val isWined: Boolean = false,
    val isWinnerProcess: Boolean = true,
    val winnersCount: Int = 1,
    val isKeyboardOpen: Boolean = false,
    val isSubmitEnable: Boolean = false,
    val isSending: Boolean = false,
    val isSent: Boolean = false,
    val isAlreadyAnswer: Boolean = false,
    val isFirstEmailFilled: Boolean = false,
    val questions: List<Interaction.TriviaGiveaway.TriviaGiveawayQuestion> = emptyList(),
    val currentIndex: Int = 0
)
