/*
 * Checks and submits a new username for one livestream, turning the repository's outcome into this
 * use case's own Result and logging each stage with the livestream id.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.usecase

import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.UpdateUsernameResult
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.UsernameRepository

internal class UpdateUsernameUseCase(
    private val livestreamId: String,
    private val usernameRepository: UsernameRepository,
    private val logger: LivestreamLogger
) {
    suspend operator fun invoke(newUsername: String): Result {
        logger.i("$livestreamId - Updating username - $newUsername")
        // Blank input such as "   " is rejected before any repository call, so the repository is
        // never asked to store an empty name.
        if (newUsername.isBlank()) { return Result.Failed.EmptyUsernameError }

        // Trimming comes after the blank check, so "  ann " is sent as "ann" and what is sent is
        // never empty.
        val trimmedUsername = newUsername.trim()
        return when (val updateResult = usernameRepository.updateUsername(trimmedUsername)) {
            UpdateUsernameResult.Success -> {
                logger.v("$livestreamId - Username updated")
                Result.Success
            }
            is UpdateUsernameResult.Failed -> {
                logger.e("$livestreamId - Error updating username - ${updateResult.cause}")
                // The repository's failure cause is passed on unchanged as errorMessage.
                Result.Failed.ServerError(errorMessage = updateResult.cause)
            }
        }
    }

    /**
     * Failed separates empty input, caught here, from server errors that carry the repository's
     * cause.
     */
    sealed interface Result {
        object Success : Result

        sealed interface Failed : Result {
            object EmptyUsernameError : Failed
            data class ServerError(val errorMessage: String) : Failed
        }
    }
}
