/*
 * Builds multihost livestream settings from the environment settings and keeps the result in
 * memory when it came from the remote source. A call to fetch returns the cached value at once if
 * one exists. Otherwise it reads environment settings on the IO dispatcher, copies the app id, and
 * converts every layout entry into a MultihostLivestreamLayout. It stores the converted settings
 * only when the source was remote.
 */
package com.zendevia.livestream.internal.settings.data

import com.zendevia.environmentsettings.EnvironmentSettingsRepository
import com.zendevia.environmentsettings.EnvironmentSettingsResult
import com.zendevia.livestream.MultihostLivestreamLayout
import com.zendevia.livestream.MultihostLivestreamSettings
import com.zendevia.livestream.settings.domain.MultihostLivestreamSettingsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CachingLivestreamSettingsRepository(
    private val environmentSettingsRepository: EnvironmentSettingsRepository
) : MultihostLivestreamSettingsRepository {

    /**
     * Volatile, so a value written by a coroutine on one IO thread is seen by callers on other
     * threads.
     */
    @Volatile
    private var cachedSettings: MultihostLivestreamSettings? = null

    override suspend fun fetch(): MultihostLivestreamSettings {
        // A cache hit never switches dispatcher or touches the environment repository.
        cachedSettings?.let { return it }

        return withContext(Dispatchers.IO) {
            val environmentSettings = environmentSettingsRepository.fetch()

            val settings = MultihostLivestreamSettings(
                appId = environmentSettings.environmentConfig.multiStreamConfig.appId,
                layouts = environmentSettings.environmentConfig.multiStreamConfig.layouts.mapValues {
                    // The map keys are kept as they are; only the elements of each list are
                    // converted, field by field.
                    it.value.map { layout ->
                        MultihostLivestreamLayout(
                            height = layout.height,
                            width = layout.width,
                            xAxis = layout.xAxis,
                            yAxis = layout.yAxis
                        )
                    }
                }
            )

            // Only remote settings are cached, so a fallback result is fetched again next time
            if (environmentSettings is EnvironmentSettingsResult.Remote) {
                cachedSettings = settings
            }
            // A non-remote result is still returned to this caller even though it is not stored.
            settings
        }
    }
}
