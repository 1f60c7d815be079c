package com.zendevia.player.common.widget.poll.domain.model

import com.zendevia.common.Interaction

/** What happens to the poll of a video or livestream. */
sealed interface PollEvent {
    sealed interface Poll : PollEvent {
        val poll: Interaction.Poll

        /** The poll is open for votes. */
        data class Launched(override val poll: Interaction.Poll) : Poll

        /** The poll is closed for this viewer (voted or ended); [poll] carries the tally. */
        data class Ended(override val poll: Interaction.Poll) : Poll
    }

    /** Back to the start: the poll still open ([launchedPoll]) or none. */
    data class Reset(val launchedPoll: Poll.Launched?) : PollEvent
}
