package com.zendevia.player.pager.livestreamplayer.internal.widget.poll.presentation

import kotlinx.coroutines.delay

internal class ShowTimeoutCollapse(private val pollView: PollViewV2) {

    // Collapses the poll view once the module show timeout has elapsed.
    suspend fun collapseAfterTimeout() {
        // Cancelling the caller during this delay throws before the collapse request, so no
        // collapse happens.
        delay(pollView.moduleShowTimeOut)
        pollView.requestCollapse()
    }
}
