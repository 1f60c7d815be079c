/*
 * ToggleHubFactory builds a DefaultToggleHub from three sources: bundled defaults read through the
 * Context, toggles kept in KeyValueStorage with a logger, and a remote source using the HttpClient
 * and app id.
 */
package com.zendevia.featuretoggle

import android.content.Context
import com.zendevia.featuretoggle.internal.DefaultToggleHub
import com.zendevia.featuretoggle.internal.DefaultToggleRepositoryImpl
import com.zendevia.featuretoggle.internal.LocalToggleRepositoryImpl
import com.zendevia.featuretoggle.internal.RemoteToggleRepositoryImpl
import com.zendevia.featuretoggle.internal.ToggleLogger
import com.zendevia.network.http.HttpClient
import com.zendevia.storage.KeyValueStorage

/**
 * One flag: its name and its on or off state.
 */
data class Toggle(val key: String, val value: Boolean)

/** The feature flags: remote ones when init could fetch them, else the stored, else the bundled defaults. */
interface ToggleHub {
    val allFlags: Set<Toggle>

    fun getFlag(toggleName: String, defaultValue: Boolean): Boolean

    suspend fun init()
}

object ToggleHubFactory {
    /**
     * Each call builds a new hub and new repositories; nothing is cached here.
     */
    fun create(context: Context, httpClient: HttpClient, keyValueStorage: KeyValueStorage, oauthAppId: String): ToggleHub =
        DefaultToggleHub(
            DefaultToggleRepositoryImpl(context),
            LocalToggleRepositoryImpl(keyValueStorage, ToggleLogger()),
            RemoteToggleRepositoryImpl(httpClient, oauthAppId),
        )
}
