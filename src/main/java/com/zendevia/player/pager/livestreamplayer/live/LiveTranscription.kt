package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.livestream.LivestreamMultihostController
import com.zendevia.livestream.LivestreamPlayer
import kotlinx.coroutines.flow.collectLatest

// Shows the transcription text while the player is a multihost controller that provides it.
internal suspend fun LiveFragment.collectTranscription(player: LivestreamPlayer) {
    val multihostController = player as? LivestreamMultihostController
    // Returns at once for non-multihost players or a null state, leaving the view's text
    // unchanged; otherwise this suspends while collecting.
    val transcriptionStringState = multihostController?.transcriptionStringState ?: return
    transcriptionStringState.collectLatest {
        binding.liveTranscriptionView.setText(it)
    }
}
