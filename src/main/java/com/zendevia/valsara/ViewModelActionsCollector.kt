/*
 * Applies the view model's own actions to the ValsaRa view: it toggles the loader, starts the
 * player once the feed has an outcome, and passes feed load states to an optional listener. For
 * ShowPlayerAction it first subscribes to the shared player actions and then shows the player.
 * Under Jetpack Compose it shows the player only if the view already has a visible area.
 */
package com.zendevia.valsara

import android.graphics.Rect
import android.view.View
import com.zendevia.valsara.internal.FeedEmptyAction
import com.zendevia.valsara.internal.FeedLoadedAction
import com.zendevia.valsara.internal.FeedLoadingAction
import com.zendevia.valsara.internal.LoaderHiddenAction
import com.zendevia.valsara.internal.LoaderShownAction
import com.zendevia.valsara.internal.ShowPlayerAction
import com.zendevia.valsara.internal.ViewModelAction
import kotlinx.coroutines.flow.FlowCollector

internal class ViewModelActionsCollector(
    private val valsaRaView: FwValsaRaView
) : FlowCollector<ViewModelAction> {
    override suspend fun emit(action: ViewModelAction) {
        if (action == LoaderHiddenAction) {
            valsaRaView.binding.loader.visibility = View.GONE
        } else if (action == LoaderShownAction) {
            valsaRaView.binding.loader.visibility = View.VISIBLE
        } else if (action == ShowPlayerAction) {
            // The subscription happens on every path below, including the deferred Compose case,
            // so shared actions are collected even when showing the player has to wait.
            valsaRaView.subscribeToSharedActions()
            if (!valsaRaView.isUsedOnJetpackCompose) {
                valsaRaView.onShowPlayerAction()
            } else {
                // getLocalVisibleRect fills the throwaway Rect and returns false when no part of
                // the view is visible, which selects the deferred branch.
                if (valsaRaView.view.getLocalVisibleRect(Rect())) {
                    valsaRaView.onShowPlayerAction()
                } else {
                    // In Compose the view is not on screen yet, so showing the player is deferred
                    valsaRaView.isComposeShowPlayerActionDelay = true
                }
            }
        } else if (action == FeedEmptyAction) {
            // When no feed load listener is set, the state change is not reported.
            valsaRaView.feedLoadListener?.onFeedLoadStateChanged(
                feedLoadState = FeedLoadState.EmptyFeed
            )
        } else if (action == FeedLoadedAction) {
            valsaRaView.feedLoadListener?.onFeedLoadStateChanged(
                feedLoadState = FeedLoadState.FeedLoaded
            )
        } else if (action == FeedLoadingAction) {
            valsaRaView.feedLoadListener?.onFeedLoadStateChanged(
                feedLoadState = FeedLoadState.Loading
            )
        }
    }
}
