/*
 * Shows a horizontal strip of highlighted products that slides in from the screen edge and reports
 * clicks and impressions to callers. The caller must call init, which binds dependency injection
 * to the view lifecycle, sets up the list, starts collecting the view model's actions and state,
 * and sets up impression tracking. Each emitted state goes through renderUiState, which submits
 * the items, slides the view in when the list goes from empty to filled, and schedules or cancels
 * the one-shot impression check. Detaching the view destroys the tracker.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.product.presentation

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.zendevia.common.product.Product
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.lazyViewModel
import com.zendevia.di.common.DiParameter
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.scope.DiScope
import com.zendevia.di.scope.lazyInject
import com.zendevia.imageloading.ImageLoader
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerViewHighlightedProductsBinding
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.highlightedProductsScope
import com.zendevia.uikit.util.impressions.RecyclerViewItemsImpressionsTracker
import kotlinx.coroutines.launch

internal class HighlightProductsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), ViewScopeComponent {

    override val view: ViewGroup = this
    override val scope: DiScope = highlightedProductsScope()

    private val binding =
        FwLivestreamPlayerViewHighlightedProductsBinding.inflate(LayoutInflater.from(context), this, true)

    private val imageLoader: ImageLoader by lazyInject()
    private val viewModel: HighlightProductsViewModel by lazyViewModel()
    private var onProductClickedListener: ((Product) -> Unit)? = null
    private var onProductImpressionListener: ((Product) -> Unit)? = null

    /**
     * Reading imageLoader here resolves the lazy injection when the view is constructed, not later
     * in init.
     */
    private val highlightProductsAdapter = HighlightProductsAdapter(imageLoader)
    /**
     * The tracker is injected with the 50 percent visibility and 1000 ms duration thresholds, each
     * matched to its named qualifier.
     */
    private val recyclerViewItemsImpressionsTracker: RecyclerViewItemsImpressionsTracker by lazyInject(
        paramsHolder = ParametersHolder(
            listOf(
                DiParameter(
                    IMPRESSION_VISIBILITY_PERCENTAGE,
                    "IMPRESSION_VISIBILITY_PERCENTAGE_THRESHOLD_QUALIFIER"
                ),
                DiParameter(
                    IMPRESSION_DURATION_MILLIS,
                    "IMPRESSION_DURATION_MILLIS_QUALIFIER"
                )
            )
        )
    )

    /**
     * Must run after the view is in a tree with a lifecycle owner, because observeViewModel throws
     * otherwise; onProductsHighlight is optional and only receives non-empty id lists.
     */
    fun init(
        onProductClicked: ((Product) -> Unit),
        onProductImpression: ((Product) -> Unit),
        onProductsHighlight: ((List<String>) -> Unit)? = null,
    ) {
        bindDiToViewLifecycle()
        onProductClickedListener = onProductClicked
        onProductImpressionListener = onProductImpression
        initializeRecyclerView()
        observeViewModel(onProductsHighlight)
        setupImpressionsTracking()
    }

    private fun initializeRecyclerView() {
        with(binding.highlightProductsView) {
            // With reverseLayout the first item is laid out at the end side of the strip.
            layoutManager = LinearLayoutManager(context).apply { reverseLayout = true }
            adapter = highlightProductsAdapter
        }
    }

    private fun observeViewModel(onProductsHighlight: ((List<String>) -> Unit)?) {
        // requireNotNull throws IllegalArgumentException with this message when no owner is found,
        // and both collectors live as long as that owner's lifecycleScope, not this view.
        val lifecycleOwner = requireNotNull(findViewTreeLifecycleOwner()) { "Cannot find LifecycleOwner" }
        lifecycleOwner.lifecycleScope.launch {
            viewModel.actions.collect { action ->
                when (action) {
                    is UiAction.OnProductClicked -> onProductClickedListener?.invoke(action.product)
                }
            }
        }
        lifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect { uiState ->
                renderUiState(uiState)

                // Maps items to ids, so a state with items A and B sends the list of their two
                // ids, and an empty state sends nothing.
                uiState.highlightedItems.map {
                    it.id
                }.let { items ->
                    if (items.isNotEmpty()) {
                        onProductsHighlight?.invoke(items)
                    }
                }
            }
        }
    }

    internal fun renderUiState(screenState: HighlightProductsState) {
        val oldItems = highlightProductsAdapter.currentList
        val newItems = screenState.highlightedItems.toList()
        // Animation runs only on an empty-to-filled change: going from no items to A slides in, A
        // to A and B does not, and A to none to B slides in again.
        if (oldItems.isEmpty() && newItems.isNotEmpty()) {
            highlightProductsAdapter.submitList(newItems)
            animateIn()
        } else {
            highlightProductsAdapter.submitList(newItems)
        }

        // A non-empty list schedules a single, non-repeating impression check; an empty list
        // cancels any pending check.
        if (newItems.isNotEmpty()) {
            recyclerViewItemsImpressionsTracker.scheduleImpressionsCheckNoRepeat()
        } else {
            recyclerViewItemsImpressionsTracker.cancelImpressionsCheck()
        }
    }

    private fun setupImpressionsTracking() {
        // Which item was seen is ignored; every impression goes to the view model together with
        // the stored listener.
        recyclerViewItemsImpressionsTracker.initWithOutSchedule(
            recyclerView = binding.highlightProductsView,
            shouldRepeat = false,
            impressionViewedCallback = { _ ->
                viewModel.onImpressed(onProductImpressionListener)
            }
        )
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Becoming visible again schedules a fresh one-shot check, since the tracker is set not to
        // repeat.
        if (visibility == VISIBLE) {
            recyclerViewItemsImpressionsTracker.scheduleImpressionsCheckNoRepeat()
        }
    }

    override fun onDetachedFromWindow() {
        // The tracker is destroyed before the superclass detach runs.
        recyclerViewItemsImpressionsTracker.destroy()
        super.onDetachedFromWindow()
    }

    /**
     * Setting x moves translationX so the view starts fully outside: with a parent 1080 wide and
     * left at 200, translationX becomes 880 and is then animated back to 0, its laid-out position.
     */
    private fun animateIn(onAnimationEnded: () -> Unit = {}) {
        // Start outside the parent on the side matching the layout direction, then slide to 0
        x = if (resources.configuration.layoutDirection == LAYOUT_DIRECTION_RTL) {
            -1f * width
        } else {
            (parent as ViewGroup).width.toFloat()
        }
        animateX(0f, onAnimationEnded = onAnimationEnded)
    }

    /**
     * The delay argument is passed to setDuration, so it sets how long the slide takes, by default
     * 100 ms.
     */
    private fun animateX(x: Float, delay: Long = ANIMATION_DURATION, onAnimationEnded: () -> Unit = {}) {
        animate().translationX(x).setListener(object : AnimationListener() {
            override fun onAnimationEnd(animation: Animator) {
                onAnimationEnded()
            }
        }).setDuration(delay).start()
    }

    companion object {
        private const val ANIMATION_DURATION = 100L
        private const val IMPRESSION_VISIBILITY_PERCENTAGE = 50
        private const val IMPRESSION_DURATION_MILLIS = 1000L
    }

    /**
     * No-op base for all four callbacks, so animateX overrides only onAnimationEnd.
     */
    abstract class AnimationListener : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {}
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }
}
