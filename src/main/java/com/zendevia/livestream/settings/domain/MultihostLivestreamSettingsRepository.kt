package com.zendevia.livestream.settings.domain

/**
 * Source of multihost livestream settings. The result is untyped and may be null.
 */
internal interface MultihostLivestreamSettingsRepository {
    suspend fun fetch(): Any?
}
