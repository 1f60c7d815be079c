/*
 * Records which trivia giveaways have been answered. Ids are kept in an in-memory set, loaded once
 * from key-value storage at construction, and the full set is written back on each new answer.
 */
package com.zendevia.player.common.widget.triviagiveaway.data.datastore

import com.zendevia.storage.KeyValueStorage

internal class TriviaGiveawayAnsweredDataStore(
    private val storage: KeyValueStorage,
) {
    private val giveawayAnsweredIds: MutableSet<String> = mutableSetOf()

    init {
        loadAnsweredGiveaways()?.let {
            giveawayAnsweredIds.addAll(it)
        }
    }

    // Ids are persisted as a single comma-separated string
    private fun loadAnsweredGiveaways(): List<String>? {
        // A blank stored value gives null, so nothing is loaded; "a,b" gives ["a", "b"].
        return storage.getString(GIVEAWAY_ANSWERED_IDS_KEY).takeIf { it.isNotBlank() }?.split(",")
    }

    private fun storeAnsweredGiveaway(giveawayAnsweredIds: Set<String>) {
        storage.setValue(
            GIVEAWAY_ANSWERED_IDS_KEY,
            giveawayAnsweredIds.joinToString(",")
        )
    }

    fun isGiveawayAnswered(id: String): Boolean {
        return id in giveawayAnsweredIds
    }

    fun storeGiveawayAnswered(id: String) {
        giveawayAnsweredIds.add(id)
        // The whole set is rewritten each time, so {a, b} plus c is stored as "a,b,c".
        storeAnsweredGiveaway(giveawayAnsweredIds)
    }

    companion object {
        private const val GIVEAWAY_ANSWERED_IDS_KEY = "trivia_giveaway_answered_ids"
    }
}
