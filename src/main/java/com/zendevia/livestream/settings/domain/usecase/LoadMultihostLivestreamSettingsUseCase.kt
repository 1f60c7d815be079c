/*
 * Loads multihost livestream settings by running the repository's suspending fetch on the IO
 * dispatcher, so a caller on any coroutine context gets the result without blocking its own
 * thread.
 */
package com.zendevia.livestream.settings.domain.usecase

import com.zendevia.livestream.settings.domain.MultihostLivestreamSettingsRepository
import com.zendevia.livestream.MultihostLivestreamSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LoadMultihostLivestreamSettingsUseCase(
    private val multihostLivestreamSettingsRepository: MultihostLivestreamSettingsRepository
) {
    suspend operator fun invoke(): MultihostLivestreamSettings = withContext(Dispatchers.IO) {
        multihostLivestreamSettingsRepository.fetch()
    }
}
