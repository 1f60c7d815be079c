/*
 * Keeps the granted credentials as one JSON string under a single key of the key-value storage.
 * Loading treats an empty string as nothing stored, and unreadable JSON is logged and cleared, so
 * the next token request grants anew.
 */
package com.zendevia.authentication.internal.repo.local

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.zendevia.authentication.internal.log.AuthLogger
import com.zendevia.authentication.internal.repo.Credentials
import com.zendevia.storage.KeyValueStorage

internal class LocalAuthStorage(
    private val keyValueStorage: KeyValueStorage,
    private val logger: AuthLogger,
    private val gson: Gson,
) {
    fun load(): Credentials? {
        val json = keyValueStorage.getString(CREDENTIALS_KEY)
        if (json.isEmpty()) return null
        return try {
            gson.fromJson(json, Credentials::class.java)
        } catch (e: JsonParseException) {
            logger.e("Stored credentials unreadable", exception = e)
            // Clearing means the broken value is not parsed and logged again on every later load.
            keyValueStorage.clearValue(CREDENTIALS_KEY)
            null
        }
    }

    fun save(credentials: Credentials) = keyValueStorage.setValue(CREDENTIALS_KEY, gson.toJson(credentials))

    private companion object {
        const val CREDENTIALS_KEY = "auth_credentials"
    }
}
