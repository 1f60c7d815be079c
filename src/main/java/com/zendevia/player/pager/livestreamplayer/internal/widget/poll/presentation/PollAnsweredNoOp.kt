/*
 * Supplies a callback taking two Strings that performs no action when invoked.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.poll.presentation

private object PollAnsweredNoOp : (String, String) -> Unit {
    override fun invoke(p1: String, p2: String) {}
}
