/*
 * Supplies a Boolean callback that ignores its argument and does nothing.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.poll.presentation

private object InitBooleanNoOp1 : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {}
}
