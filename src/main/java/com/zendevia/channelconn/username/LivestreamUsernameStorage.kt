/*
 * Persists the chat username and two boolean flags in a key-value store, each under its own fixed
 * key; both flags read as false until they are set.
 */
package com.zendevia.channelconn.username

import com.zendevia.storage.KeyValueStorage

class LivestreamUsernameStorage(private val storage: KeyValueStorage) {

    /**
     * Blank stored text is returned as null, so callers treat a blank name and a missing one
     * alike.
     */
    fun getUsername(): String? = storage.getString(CHAT_USERNAME_KEY)
        .let { if (it.isBlank()) null else it }

    fun isMarkCustomizedUsername(): Boolean = storage.getBoolean(CUSTOMIZED_UPDATE_USERNAME_KEY, false)

    fun isUpdateUsernameByUser(): Boolean = storage.getBoolean(UPDATE_USERNAME_BY_USER_KEY, false)

    fun markCustomizedUsername(isManual: Boolean) {
        storage.setValue(CUSTOMIZED_UPDATE_USERNAME_KEY, isManual)
    }

    fun setUpdateUsernameByUser(isUpdate: Boolean) {
        storage.setValue(UPDATE_USERNAME_BY_USER_KEY, isUpdate)
    }

    /**
     * Passing null removes the key instead of storing a value.
     */
    fun setUsername(username: String?) {
        username?.let {
            storage.setValue(CHAT_USERNAME_KEY, it)
        } ?: storage.clearValue(CHAT_USERNAME_KEY)
    }

    companion object {
        private const val CHAT_USERNAME_KEY = "chat_username"
        private const val CUSTOMIZED_UPDATE_USERNAME_KEY = "is_customized_username"
        private const val UPDATE_USERNAME_BY_USER_KEY = "is_update_username_by_user"
    }
}
