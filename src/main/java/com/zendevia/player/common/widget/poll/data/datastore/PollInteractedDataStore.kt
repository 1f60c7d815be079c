package com.zendevia.player.common.widget.poll.data.datastore

import com.zendevia.storage.KeyValueStorage

/** The option the viewer chose in each poll, kept across runs so a poll is voted once. */
class PollInteractedDataStore internal constructor(private val storage: KeyValueStorage) {
    fun getPollSelectedOption(pollId: String): String? = storage.getString(KEY_PREFIX + pollId).takeIf { it.isNotEmpty() }

    fun storePollSelectedOption(pollId: String, selectedOption: String) {
        storage.setValue(KEY_PREFIX + pollId, selectedOption)
    }

    private companion object {
        const val KEY_PREFIX = "poll_selected_option_"
    }
}
