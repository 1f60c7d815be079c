package com.zendevia.player.common.widget.poll.data.model

import com.zendevia.common.Interaction

sealed interface PollSubmitResult {
    /** The vote counted; [pollTally] is the poll with the votes so far. */
    data class Success(val pollTally: Interaction.Poll) : PollSubmitResult
    object AlreadyAnswered : PollSubmitResult
    data class Failed(val throwable: Throwable?) : PollSubmitResult
}

sealed interface PollTallyFetchResult {
    data class Success(val pollTally: Interaction.Poll) : PollTallyFetchResult
    data class Failed(val throwable: Throwable?) : PollTallyFetchResult
}
