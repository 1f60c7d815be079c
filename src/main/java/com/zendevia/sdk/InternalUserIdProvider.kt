/*
 * Returns one stable user id. A stored value is used first; otherwise the id under the older
 * preferences key is taken, or else a random UUID is made. The result is then stored, so later
 * calls return it.
 */
package com.zendevia.sdk

import android.content.Context
import com.zendevia.storage.KeyValueStorage
import java.util.UUID
import preferences.getPreferences

internal class InternalUserIdProvider(
    private val context: Context,
    private val keyValueStorage: KeyValueStorage,
) {

    fun get(): String {
        var userId = keyValueStorage.getString(USER_ID_KEY, "")

        if (userId.isEmpty()) {
            userId = getUserIdFromV1(context) ?: ""

            // isBlank also rejects a whitespace-only legacy id, which the isEmpty check above
            // would let through.
            if (userId.isBlank()) {
                userId = UUID.randomUUID().toString()
            }

            keyValueStorage.setValue(USER_ID_KEY, userId)
        }

        return userId
    }

    private fun getUserIdFromV1(context: Context): String? {
        return context.getPreferences().getString(USER_ID_V1_KEY, null)
    }

    companion object {
        private const val USER_ID_KEY = "user_generated_id_by_sdk_key"
        private const val USER_ID_V1_KEY = "guest_id"
    }
}
