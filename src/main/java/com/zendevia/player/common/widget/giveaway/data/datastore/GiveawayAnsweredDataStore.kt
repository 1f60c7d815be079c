/*
 * Tracks entered giveaway ids as an in-memory set. The set is read once at construction and
 * written back as one comma-joined string after each entry.
 */
package com.zendevia.player.common.widget.giveaway.data.datastore

import com.zendevia.storage.KeyValueStorage

/** The giveaways this viewer has entered, kept across runs (one comma-joined value). */
class GiveawayAnsweredDataStore internal constructor(private val storage: KeyValueStorage) {
    /**
     * Empty pieces are dropped, so a stored empty value or a stray comma adds no id.
     */
    private val answeredIds = storage.getString(KEY).split(",").filter { it.isNotEmpty() }.toMutableSet()

    fun isGiveawayAnswered(id: String): Boolean = id in answeredIds

    fun storeGiveawayAnswered(id: String) {
        answeredIds += id
        storage.setValue(KEY, answeredIds.joinToString(","))
    }

    private companion object {
        const val KEY = "giveaway_answered_ids"
    }
}
