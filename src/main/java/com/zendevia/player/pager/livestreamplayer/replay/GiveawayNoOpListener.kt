/*
 * Boolean callback that ignores every value it receives, true or false.
 */
package com.zendevia.player.pager.livestreamplayer.replay

internal object GiveawayNoOpListener : (Boolean) -> Unit {

    override fun invoke(it: Boolean) {
    }
}
