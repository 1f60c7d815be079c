package com.zendevia.player.common.widget.giveaway.domain

sealed interface SendGiveawayAnswerResult {

    object Success : SendGiveawayAnswerResult

    object AlreadyAnswered : SendGiveawayAnswerResult

    class Failed(val cause: String) : SendGiveawayAnswerResult
}
