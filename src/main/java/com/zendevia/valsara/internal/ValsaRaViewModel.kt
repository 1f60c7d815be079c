/*
 * Runs the feed load for a ValsaRa view. It asks the feed repository for elements, reports
 * failures to the error reporter, and publishes the outcome as actions on actionsFlow, which the
 * view collects. Every action goes out through emitAction.
 */
package com.zendevia.valsara.internal

import androidx.lifecycle.ViewModel
import com.zendevia.error.FwErrorReporter
import com.zendevia.error.valsara.ValsaRaError
import com.zendevia.feed.FeedRepository
import com.zendevia.feed.FeedResult
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.valsara.ValsaRaCommander
import com.zendevia.utility.SingleEventFlow
import kotlinx.coroutines.yield

internal class ValsaRaViewModel(
    val feedRepository: FeedRepository,
    val errorReporter: FwErrorReporter,
    val playerSharedViewModel: PlayerSharedViewModel,
    val valsaRaCommander: ValsaRaCommander
) : ViewModel() {

    private val actions = SingleEventFlow<ViewModelAction>()
    val actionsFlow = actions

    suspend fun emitAction(action: ViewModelAction) {
        // Yielding first lets other coroutines run before each emit, and it throws
        // CancellationException if the calling job was cancelled, so a cancelled load sends
        // nothing further.
        yield()
        actions.emit(action)
    }

    suspend fun loadFeedElements() {
        // Both error results still end with ShowPlayerAction. Only EndOfFeed leaves the player
        // hidden, and Success announces the loaded feed before showing the player.
        val result = feedRepository.getFeedElements()
        when(result) {
            is FeedResult.Error.GeneralError -> {
                errorReporter.report(
                    ValsaRaError.LoadingFailed(
                        cause = ValsaRaError.Cause.UNKNOWN,
                        message = result.error.message ?: "Unknown error"
                    )
                )
                emitAction(ShowPlayerAction)
            }
            is FeedResult.EndOfFeed -> emitAction(FeedEmptyAction)
            FeedResult.Success -> {
                emitAction(FeedLoadedAction)
                emitAction(ShowPlayerAction)
            }
            FeedResult.Error.NoInternetConnectionError -> {
                errorReporter.report(
                    ValsaRaError.LoadingFailed(
                        cause = ValsaRaError.Cause.NO_INTERNET_CONNECTION,
                        message = "No internet connection"
                    )
                )
                emitAction(ShowPlayerAction)
            }
        }
    }
}
