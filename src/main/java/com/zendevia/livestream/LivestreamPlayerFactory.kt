package com.zendevia.livestream

import com.zendevia.common.livestream.LivestreamProvider
import com.zendevia.common.livestream.LivestreamProviderInfo
import com.zendevia.di.common.DiParameter
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.parametersOf
import com.zendevia.di.scope.DiScope
import com.zendevia.livestream.settings.domain.usecase.LoadMultihostLivestreamSettingsUseCase

/**
 * Builds the engine of a livestream from the SDK's graph: an IVS stream plays its playback URL on the single-host
 * player; an Agora stream joins its channel on the multi-host player, which only an added initializer provides.
 */
class LivestreamPlayerFactory internal constructor(
    private val scope: DiScope,
    private val loadMultihostSettings: LoadMultihostLivestreamSettingsUseCase
) {
    suspend fun getLivestreamPlayer(
        streamableId: String,
        providerInfo: LivestreamProviderInfo,
        playbackUrl: String?
    ): LivestreamPlayerFactoryResult {
        val id = DiParameter(streamableId, "feedElementId")
        val player = when (providerInfo.name) {
            LivestreamProvider.IVS -> {
                if (playbackUrl.isNullOrBlank()) return LivestreamPlayerFactoryResult.Error.InvalidPlaybackUrl
                scope.provideOrNull(
                    createKey(SINGLE_HOST_LIVESTREAM_PLAYER_QUALIFIER, LivestreamPlayer::class.java),
                    parametersOf(id, DiParameter(playbackUrl, "SINGLE_HOST_LIVESTREAM_PLAYBACK_URL_QUALIFIER"))
                )
            }
            LivestreamProvider.AGORA -> {
                val payload = providerInfo.payload ?: return LivestreamPlayerFactoryResult.Error.InvalidPayload
                val channel = payload.channel ?: return LivestreamPlayerFactoryResult.Error.InvalidPayload
                val token = payload.token ?: return LivestreamPlayerFactoryResult.Error.InvalidPayload
                val uid = payload.uid ?: return LivestreamPlayerFactoryResult.Error.InvalidPayload
                val key = createKey(MULTI_HOST_LIVESTREAM_PLAYER_QUALIFIER, LivestreamPlayer::class.java)
                val settings = runCatching { loadMultihostSettings() }.getOrNull()
                    ?: return LivestreamPlayerFactoryResult.Error.FetchSettingsError
                scope.provideOrNull(
                    key,
                    parametersOf(
                        id, DiParameter(settings, "MULTI_HOST_LIVESTREAM_ENVIRONMENT_SETTINGS_QUALIFIER"),
                        DiParameter(channel, "MULTI_HOST_LIVESTREAM_CHANNEL_NAME_QUALIFIER"),
                        DiParameter(token, "MULTI_HOST_LIVESTREAM_TOKEN_QUALIFIER"), DiParameter(uid, "MULTI_HOST_LIVESTREAM_UID")
                    )
                )
            }
            else -> return LivestreamPlayerFactoryResult.Error.UnknownPayload
        }
        return player?.let { LivestreamPlayerFactoryResult.Success(it) } ?: LivestreamPlayerFactoryResult.Error.MissingModule
    }

    /** Whether a player of each kind is provided (the multi-host one only by an added initializer). */
    val isSingleHostSupported: Boolean get() = scope.canProvide(createKey(SINGLE_HOST_LIVESTREAM_PLAYER_QUALIFIER, LivestreamPlayer::class.java))
    val isMultiHostSupported: Boolean get() = scope.canProvide(createKey(MULTI_HOST_LIVESTREAM_PLAYER_QUALIFIER, LivestreamPlayer::class.java))

    companion object {
        const val SINGLE_HOST_LIVESTREAM_PLAYER_QUALIFIER = "SINGLE_HOST_LIVESTREAM_PLAYER_QUALIFIER"
        const val MULTI_HOST_LIVESTREAM_PLAYER_QUALIFIER = "MULTI_HOST_LIVESTREAM_PLAYER_QUALIFIER"
    }
}
