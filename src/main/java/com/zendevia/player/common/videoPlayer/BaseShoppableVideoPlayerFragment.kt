/*
 * A base player fragment that connects a shopping overlay and optional product cards to video
 * playback. Shopping setup runs only when the fragment's scope has a parent scope; otherwise the
 * attach, view-creation, resume and detach steps skip it, though onDestroyView still destroys the
 * overlay. The overlay's shown and dismiss callbacks toggle isShoppingOpen, pause or restart
 * video, hide or restore the other controls for accessibility, and switch the back callback.
 * Shopping events are turned into tracking events and then passed to the shared view model.
 * Products are rehydrated on resume, and entering Picture-in-Picture hides the overlay.
 */
package com.zendevia.player.common.videoPlayer

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.zendevia.common.product.Product
import com.zendevia.datatracking.EventTracker
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.shopping.ShoppingEventsMapper
import com.zendevia.shopping.view.ShoppingOverlay
import com.zendevia.shopping.view.productcards.ProductCardsView
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal abstract class BaseShoppableVideoPlayerFragment : BasePlayerFragment() {

    abstract val products: List<Product>
    abstract val feedElementId: String
    abstract val shoppingOverlay: ShoppingOverlay
    open val productCardsView: ProductCardsView? = null
    /**
     * Resolved from the fragment's scope on first access; throws IllegalStateException if the
     * scope provides no EventTracker.
     */
    private val eventTracker: EventTracker by SynchronizedLazyImpl({
        val key = createKey("", EventTracker::class.java)
        scope.provideOrNull(key, ParametersHolder())
            ?: throw IllegalStateException("No value found for type ${EventTracker::class.java}")
    }, null)
    /**
     * Resolved from the scope on first access, like eventTracker, and left public so subclasses
     * can query PiP state.
     */
    val pipObservable: PipObservable by SynchronizedLazyImpl({
        val key = createKey("", PipObservable::class.java)
        scope.provideOrNull(key, ParametersHolder())
            ?: throw IllegalStateException("No value found for type ${PipObservable::class.java}")
    }, null)

    /**
     * True from the overlay's shown callback until its dismiss callback;
     * onPictureInPictureModeChanged reads it to decide whether to touch playback.
     */
    var isShoppingOpen = false
        private set

    /**
     * Starts disabled and is enabled only while the overlay is open, so a back press closes
     * shopping instead of reaching other handlers.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            shoppingOverlay.backButtonPressed()
        }
    }

    val isProductCardsVisible
        get() = products.isNotEmpty()

    /**
     * Extra tracking data sent with every shopping event, keyed by the companion constants.
     */
    private val feedElementPayload: Map<String, String>
        get() = mapOf(
            VIDEO_ID to feedElementId,
            VARIANT to feedElement.variant
        )

    // Shopping is not set up when the fragment's scope has no parent scope.
    private val initializationSkipped: Boolean
        get() = scope.parentScope == null

    /**
     * Binds the overlay to this fragment's scope, prepares it only when there are products, and
     * registers the three listeners that drive open and close state.
     */
    private fun init(overlay: ShoppingOverlay) {
        overlay.setParentScopeId(scope.scopeId)
        if (products.isNotEmpty()) {
            overlay.prepare(
                feedElement = feedElement,
                products = products,
                parentLifecycle = lifecycle,
                fragmentManager = childFragmentManager
            )
        }
        overlay.setOnDismissListener {
            playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnShoppingClosed)
            isShoppingOpen = false
            // Playback restarts on dismiss only if this element is still the visible one and this
            // embed instance is not in Picture-in-Picture.
            if (playerSharedViewModel.visibleElementId.value == feedElementId && !pipObservable.isInPipMode(
                    embedInstanceId
                )
            ) {
                videoPlayerView.playPause()
            }
            onShoppingClosed()
            updateNonShoppingOverlayAccessibility(true)
            onBackPressedCallback.isEnabled = false
        }
        overlay.setOnShownListener {
            playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnShoppingOpened)
            isShoppingOpen = true
            videoPlayerView.pause()
            onShoppingOpen()
            updateNonShoppingOverlayAccessibility(false)
            onBackPressedCallback.isEnabled = true
        }
        // Each event is tracked first and then forwarded to the shared view model with the current
        // feed element.
        overlay.setOnShoppingEventListener { event ->
            val shopping = with(ShoppingEventsMapper) {
                event.toTrackingEvent(
                    feedElement = feedElement,
                    playId = playId,
                    feedElementPayload = feedElementPayload
                )
            }
            eventTracker.track(shopping)
            playerSharedViewModel.handleShoppingEvent(event, feedElement)
        }
    }

    private fun initShoppingCards() {
        productCardsView?.init(embedInstanceId, products, feedElement)
        productCardsView?.visibility = if (isProductCardsVisible) View.VISIBLE else View.GONE
    }

    /**
     * While shopping is open, NO_HIDE_DESCENDANTS removes the other player controls and their
     * children from accessibility services; passing true restores them.
     */
    private fun updateNonShoppingOverlayAccessibility(isEnabled: Boolean) {
        val accessibility = if (isEnabled) {
            View.IMPORTANT_FOR_ACCESSIBILITY_YES
        } else {
            View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        }
        with(closeView) {
            importantForAccessibility = accessibility
        }
        with(muteToggle) {
            importantForAccessibility = accessibility
        }
        with(btnMore) {
            importantForAccessibility = accessibility
        }
        with(previousNextPreviousVideoBinding) {
            imgArrowPrevVideo.importantForAccessibility = accessibility
            imgArrowNextVideo.importantForAccessibility = accessibility
        }
        with(productCardsView) {
            this?.importantForAccessibility = accessibility
        }
        // The play/pause controller is updated only when it is a ViewGroup; any other type is left
        // unchanged.
        with(playPauseController as? ViewGroup) {
            this?.importantForAccessibility = accessibility
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (initializationSkipped) {
            return
        }

        // Assumes the host is a FragmentActivity; any other context makes this cast throw
        // ClassCastException.
        with(context as FragmentActivity) {
            onBackPressedDispatcher.addCallback(onBackPressedCallback)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs even when initialization was skipped, so it executes whether or not init was ever
        // called.
        shoppingOverlay.destroy()
    }

    override fun onDetach() {
        super.onDetach()

        if (initializationSkipped) {
            return
        }

        // Removed under the same parent-scope condition that guarded addCallback in onAttach.
        onBackPressedCallback.remove()
    }

    /**
     * Resumes or pauses playback while shopping is open when the Picture-in-Picture mode changes.
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        val isElementOnScreen =
            playerSharedViewModel.visibleElementId.value == feedElementId

        // With shopping open, entering PiP while this element is visible resumes video; leaving
        // PiP, or entering it while another element is visible, pauses it.
        if (!isShoppingOpen) return
        if (isInPictureInPictureMode && isElementOnScreen) {
            videoPlayerView.resume()
        } else {
            videoPlayerView.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (initializationSkipped) {
            return
        }

        // Hydration runs only if the activity itself is resumed, not merely this fragment.
        if (requireActivity().lifecycle.currentState == Lifecycle.State.RESUMED) {
            if (products.isNotEmpty()) {
                lifecycleScope.launch {
                    // Any failure in hydration or updating is swallowed, and the overlay keeps the
                    // products given to prepare.
                    runCatching {
                        val hydrateProducts = shoppingOverlay.requestHydration(products)
                        shoppingOverlay.updateProducts(products = hydrateProducts)
                    }
                }
            }
        }
    }

    /**
     * Called from the dismiss listener after isShoppingOpen is cleared and before accessibility
     * and the back callback are restored.
     */
    open fun onShoppingClosed() {
        // To be overridden by subclasses to handle shopping closed event.
    }

    /**
     * Called from the shown listener after video is paused and before the other controls are
     * hidden from accessibility.
     */
    open fun onShoppingOpen() {
        // To be overridden by subclasses to handle shopping open event.
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (initializationSkipped) {
            return
        }

        init(shoppingOverlay)
        initShoppingCards()
        productCardsView?.visibility = if (isProductCardsVisible) View.VISIBLE else View.GONE
        // Tied to the view lifecycle, so collection stops in onDestroyView; a true value hides the
        // overlay and a false value does nothing.
        viewLifecycleOwner.lifecycleScope.launch {
            pipObservable.isInPipModeStateFlow.collectLatest {
                if (it) {
                    shoppingOverlay.hide()
                }
            }
        }
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        super.onVisibilityChanged(isVisible)
        // Forwards player visibility so the product cards can react to it.
        productCardsView?.onVisibilityChanged(isVisible)
    }

    /**
     * Keys used in feedElementPayload.
     */
    companion object {
        private const val VIDEO_ID = "_video_id"
        private const val VARIANT = "variant"
    }
}
