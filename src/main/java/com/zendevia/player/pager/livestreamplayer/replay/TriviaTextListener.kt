/*
 * String callback that discards every string it receives, empty or not.
 */
package com.zendevia.player.pager.livestreamplayer.replay

internal object TriviaTextListener : (String) -> Unit {

    override fun invoke(it: String) {
    }
}
