/*
 * Clears loaded data and closes this instance's pip window before reloading the first page.
 */
package com.zendevia.videofeed.internal

internal suspend fun VideoFeedManager.resetFeed() {
    sendEvent(LoadingAction)
    uiState.value = UiState.LoadingState
    feedRepository.clearData()
    pipCommander.closePip(embedInstanceId)
    loadFirstPage()
}
