/*
 * Resolves boolean flags by name from one toggle set. init() prefers the remote set and saves it;
 * otherwise it falls back to stored toggles and then to bundled defaults, saving those. Calling
 * init() before the first flag lookup decides which set lookups use.
 */
package com.zendevia.featuretoggle.internal

import com.zendevia.featuretoggle.Toggle
import com.zendevia.featuretoggle.ToggleHub
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DefaultToggleHub(
    private val defaultToggleRepository: DefaultToggleRepository,
    private val localToggleRepository: LocalToggleRepository,
    private val remoteToggleRepository: RemoteToggleRepository
) : ToggleHub {

    private val cachedFlags = mutableSetOf<Toggle>()

    /**
     * Evaluated only once. After init() this is the live cachedFlags set, so later init() calls
     * show through. Before init() it is a fixed snapshot of stored or default toggles.
     */
    override val allFlags: Set<Toggle> by lazy {
        if (cachedFlags.isEmpty()) {
            var flags: Set<Toggle> = localToggleRepository.loadToggles().toMutableSet()
            if (flags.isEmpty()) {
                flags = defaultToggleRepository.loadDefaultToggles().toMutableSet()
                localToggleRepository.saveToggles(flags)
            }
            flags
        } else {
            cachedFlags
        }
    }

    /**
     * Returns the value of the first toggle whose key matches; an unknown name yields
     * defaultValue.
     */
    override fun getFlag(toggleName: String, defaultValue: Boolean): Boolean =
        allFlags.find { it.key == toggleName }?.value ?: defaultValue

    // Remote toggles win; otherwise fall back to stored toggles, then to the bundled defaults.
    override suspend fun init() {
        withContext(Dispatchers.IO) {
            var remoteFlags = remoteToggleRepository.fetchToggles()
            if (remoteFlags.isNotEmpty()) {
                localToggleRepository.saveToggles(remoteFlags)
            } else {
                remoteFlags = localToggleRepository.loadToggles()
                if (remoteFlags.isEmpty()) {
                    remoteFlags = defaultToggleRepository.loadDefaultToggles()
                    localToggleRepository.saveToggles(remoteFlags)
                }
            }
            // Replaces whatever is already cached, so repeated calls do not accumulate.
            cachedFlags.clear()
            cachedFlags.addAll(remoteFlags)
        }
    }
}
