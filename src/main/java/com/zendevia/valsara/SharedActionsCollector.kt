/*
 * Turns each shared player action into a change on the owning ValsaRa view: hiding its loader,
 * opening fullscreen, showing an option menu sheet, or telling the shopping overlay listener. The
 * collector keeps no state of its own. It reads the view's binding, scope and listeners when each
 * action arrives, and every sheet it builds gets the player mode fixed at construction. Actions
 * that match no branch are dropped without effect.
 */
package com.zendevia.valsara

import android.view.View
import com.zendevia.common.PlayerMode
import com.zendevia.common.feed.Streamable
import com.zendevia.common.livestream.LivestreamStatus
import com.zendevia.player.common.PlayerSharedViewModel.Action
import com.zendevia.player.pager.optionmenu.OptionMenuSheetDialogFragment
import com.zendevia.player.pager.optionmenu.internal.OptionMenuScreenType
import kotlinx.coroutines.flow.FlowCollector

internal class SharedActionsCollector(
    private val valsaRaView: FwValsaRaView,
    private val playerMode: PlayerMode
) : FlowCollector<Action> {
    /**
     * Branches are tested in order and at most one runs per action; object actions are matched by
     * equality, actions carrying data by type.
     */
    override suspend fun emit(action: Action) {
        if (action == Action.VideoFeedLoadingFailed) {
            valsaRaView.binding.loader.visibility = View.GONE
        } else if (action is Action.OpenFullscreenValsaRa ||
            action is Action.NotifyFullScreenClicked
        ) {
            valsaRaView.openFullscreen()
        } else if (action is Action.OpenMore) {
            // The live badge shows only for a Streamable whose status is ACTIVE; any other element
            // casts to null, which never equals ACTIVE, so the badge stays off.
            val dialogFragment = OptionMenuSheetDialogFragment.newInstance(
                parentScopeId = valsaRaView.scope.scopeId,
                feedElement = action.feedElement,
                playerMode = playerMode,
                showLiveBadge = (action.feedElement as? Streamable)?.status == LivestreamStatus.ACTIVE
            )
            valsaRaView.showOpenMoreDialog(dialogFragment)
        } else if (action is Action.OpenSubtitleSelection) {
            // This is the same sheet as for more options, but it opens on the subtitle details
            // screen.
            val dialogFragment = OptionMenuSheetDialogFragment.newInstance(
                parentScopeId = valsaRaView.scope.scopeId,
                feedElement = action.feedElement,
                playerMode = playerMode,
                showLiveBadge = (action.feedElement as? Streamable)?.status == LivestreamStatus.ACTIVE,
                type = OptionMenuScreenType.SUBTITLE_DETAILS
            )
            valsaRaView.showOpenMoreDialog(dialogFragment)
        } else if (action is Action.OpenCaptionSelection) {
            val dialogFragment = OptionMenuSheetDialogFragment.newInstance(
                parentScopeId = valsaRaView.scope.scopeId,
                feedElement = action.feedElement,
                playerMode = playerMode,
                showLiveBadge = (action.feedElement as? Streamable)?.status == LivestreamStatus.ACTIVE,
                type = OptionMenuScreenType.SUBTITLE_DETAILS
            )
            valsaRaView.showOpenMoreDialog(dialogFragment)
        } else if (action is Action.ShoppingOpen) {
            // With no shopping overlay listener set, the open and close actions do nothing.
            valsaRaView.shoppingOverlayListener?.onShoppingOverlayStateChanged(isOpen = true)
        } else if (action is Action.ShoppingClose) {
            valsaRaView.shoppingOverlayListener?.onShoppingOverlayStateChanged(isOpen = false)
        }
    }
}
