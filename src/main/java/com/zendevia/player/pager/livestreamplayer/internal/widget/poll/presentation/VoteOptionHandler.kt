/*
 * Adapts a poll-option callback onto PollViewV2 by forwarding each option passed in to handleVote.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.poll.presentation

import com.zendevia.common.Interaction

private class VoteOptionHandler(
    private val receiver: PollViewV2
) : (Interaction.Poll.PollOption) -> Unit {
    override fun invoke(option: Interaction.Poll.PollOption) {
        receiver.handleVote(option)
    }
}
