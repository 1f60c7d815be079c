package com.zendevia.player.common.widget.giveaway.data.datastore

import com.zendevia.storage.KeyValueStorage

/** The ids of the giveaways this viewer entered, kept across sessions. */
internal class GiveawayAnsweredDataStore(
    private val storage: KeyValueStorage,
) {
    private val giveawayAnsweredIds: MutableSet<String> =
        storage.getString(GIVEAWAY_ANSWERED_IDS_KEY).split(",").filter { it.isNotBlank() }.toMutableSet()

    fun isGiveawayAnswered(id: String): Boolean = id in giveawayAnsweredIds

    fun storeGiveawayAnswered(id: String) {
        giveawayAnsweredIds.add(id)
        storage.setValue(GIVEAWAY_ANSWERED_IDS_KEY, giveawayAnsweredIds.joinToString(","))
    }

    companion object {
        private const val GIVEAWAY_ANSWERED_IDS_KEY = "giveaway_answered_ids"
    }
}
