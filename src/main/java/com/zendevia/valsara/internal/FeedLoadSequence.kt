/*
 * Runs one feed load: it shows the loader and reports loading, loads the feed (which emits its own
 * result actions), then hides the loader.
 */
package com.zendevia.valsara.internal

import kotlinx.coroutines.CoroutineScope

internal class FeedLoadSequence(
    private val owner: ValsaRaViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.emitAction(LoaderShownAction)
        owner.emitAction(FeedLoadingAction)
        owner.loadFeedElements()
        owner.emitAction(LoaderHiddenAction)
    }
}
