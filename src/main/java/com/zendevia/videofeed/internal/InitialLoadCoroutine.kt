/*
 * Announces loading, sets LoadingState, then fetches the first feed page.
 */
package com.zendevia.videofeed.internal

internal suspend fun VideoFeedManager.initialLoad() {
    sendEvent(LoadingAction)
    uiState.value = UiState.LoadingState
    loadFirstPage()
}
