/*
 * Decodes a transcript message from raw bytes. If the message holds a word marked final, it writes
 * that word's text into the player's transcription state; otherwise the state keeps its old value.
 */
package com.zendevia.livestream.multihost.internal

import com.zendevia.livestream.multihost.Text

internal class TranscriptUpdateJob(
    private val player: MultihostLivestreamPlayer,
    private val data: ByteArray
) : MultihostJob {
    override suspend fun invoke() {
        val message = Text.parseFrom(data)
        // Only the first final word is published
        message.wordsList.firstOrNull { it.isFinal }?.let {
            player.transcriptionState.value = it.text
        }
    }
}
