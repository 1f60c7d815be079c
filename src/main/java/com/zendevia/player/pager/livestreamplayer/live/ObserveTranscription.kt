package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.livestream.LivestreamMultihostController
import com.zendevia.livestream.LivestreamPlayer
import kotlinx.coroutines.flow.collectLatest

// Only a LivestreamMultihostController exposes a transcription state; other players show no transcription.
internal suspend fun LiveFragmentV2.observeTranscription(livestreamPlayer: LivestreamPlayer) {
    (livestreamPlayer as? LivestreamMultihostController)?.transcriptionStringState?.collectLatest { text ->
        binding.liveTranscriptionView.setText(text)
    }
}
