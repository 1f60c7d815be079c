package com.zendevia.valsara.internal

/** What the story block's view model tells its view: loader, feed load states, and when to show the player. */
internal sealed interface ViewModelAction

internal object LoaderShownAction : ViewModelAction
internal object LoaderHiddenAction : ViewModelAction
internal object FeedLoadingAction : ViewModelAction
internal object FeedLoadedAction : ViewModelAction
internal object FeedEmptyAction : ViewModelAction
internal object ShowPlayerAction : ViewModelAction
