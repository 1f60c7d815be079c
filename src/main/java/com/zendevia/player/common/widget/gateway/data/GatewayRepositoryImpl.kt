/*
 * Implements GatewayRepository by checking the in-memory cache first and calling the remote
 * service only for ids not yet unlocked. A successful validation is stored in the cache, so
 * unlockedIdsStateFlow emits the longer list and later calls for that id return Unlocked without a
 * request.
 */
package com.zendevia.player.common.widget.gateway.data

import com.zendevia.player.common.widget.gateway.domain.GatewayRepository
import com.zendevia.player.common.widget.gateway.domain.model.GatewayUnlockResult
import kotlinx.coroutines.flow.StateFlow

internal class GatewayRepositoryImpl(
    private val cache: GatewayCache,
    private val remoteService: GatewayRemoteService,
) : GatewayRepository {

    /**
     * Exposes the cache's flow directly, so collectors see each storeUnlocked.
     */
    override val unlockedIdsStateFlow: StateFlow<List<String>> = cache.cacheStateFlow

    override fun isUnlocked(id: String): Boolean {
        return cache.isUnlocked(id)
    }

    override suspend fun unlockGateway(
        id: String,
        password: String
    ): GatewayUnlockResult {
        // Returns before any network call, so the password is never checked for an id that is
        // already unlocked.
        if (isUnlocked(id)) return GatewayUnlockResult.Unlocked

        return when (val validationResult = remoteService.validatePassword(id, password)) {
            // InvalidPassword and Unauthorized both become WrongPassword, so callers cannot tell
            // them apart.
            GatewayRemoteService.GatewayUnlockResult.Error.InvalidPassword,
            GatewayRemoteService.GatewayUnlockResult.Error.Unauthorized ->
                GatewayUnlockResult.Error.WrongPassword

            is GatewayRemoteService.GatewayUnlockResult.Error.UnknownError ->
                GatewayUnlockResult.Error.UnknownError(validationResult.e)

            GatewayRemoteService.GatewayUnlockResult.Success -> {
                // The id is stored before returning, so isUnlocked is true as soon as the caller
                // gets Unlocked.
                cache.storeUnlocked(id)
                GatewayUnlockResult.Unlocked
            }
        }
    }
}
