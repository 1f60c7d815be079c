/*
 * Interfaces for the three toggle sources: bundled defaults, a local store that can also save, and
 * a suspending remote fetch. Also a log writer tagged "FeatureToggle".
 */
package com.zendevia.featuretoggle.internal

import com.zendevia.featuretoggle.Toggle
import com.zendevia.logger.DefaultLogWriter

internal interface DefaultToggleRepository {
    fun loadDefaultToggles(): Set<Toggle>
}

internal interface LocalToggleRepository {
    fun loadToggles(): Set<Toggle>

    fun saveToggles(toggles: Set<Toggle>)
}

internal interface RemoteToggleRepository {
    suspend fun fetchToggles(): Set<Toggle>
}

internal class ToggleLogger : DefaultLogWriter {
    override val tag: String = "FeatureToggle"
}
