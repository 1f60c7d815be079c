/*
 * Provides a factory function that builds a new PollResultAdapterV2 on each call.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.poll.presentation

private object PollResultAdapterFactory : () -> PollResultAdapterV2 {
    override fun invoke(): PollResultAdapterV2 = PollResultAdapterV2()
}
