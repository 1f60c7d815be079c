/*
 * Shows the highlighted products as a horizontal RecyclerView that snaps one card at a time, fed
 * by HighlightProductsViewModelV2's uiState. Both init forms lead to start. start binds the DI
 * scope, wires the adapter, snap helper, scroll listener and impressions tracker, and then
 * collects state in the lifecycle scope of the view tree's owner. Each state submits the cards,
 * shows the view only when there are cards, refreshes the dots, schedules or cancels the
 * impressions check, and hands the card ids to the screen's callback.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.product.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.common.player.PlayerVersion
import com.zendevia.common.product.Product
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.lazyViewModel
import com.zendevia.di.common.DiParameter
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.scope.DiScope
import com.zendevia.di.scope.lazyInject
import com.zendevia.imageloading.ImageLoader
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerViewHighlightedProductsV2Binding
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.highlightedProductsScope
import com.zendevia.uikit.util.impressions.RecyclerViewItemsImpressionsTracker
import kotlinx.coroutines.launch

/**
 * The V2 highlighted products: a horizontal strip of product cards (name, prices, sold out), one card a page with
 * a page indicator of up to three dots. A tap on a card and each card's first impression go to the screen.
 */
internal class HighlightProductsViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), ViewScopeComponent {

    override val view: ViewGroup = this
    override val scope: DiScope = highlightedProductsScope(PlayerVersion.V2)

    private val binding =
        FwLivestreamPlayerViewHighlightedProductsV2Binding.inflate(LayoutInflater.from(context), this, true)

    private val imageLoader: ImageLoader by lazyInject()
    private val viewModel: HighlightProductsViewModelV2 by lazyViewModel()
    private var onProductClicked: ((Product) -> Unit)? = null
    private var onProductImpression: ((Product) -> Unit)? = null
    /**
     * The click lambda reads onProductClicked at click time, so a tap before start sets the
     * callback does nothing.
     */
    private val productsAdapter by lazy { HighlightProductsAdapterV2(imageLoader) { product -> onProductClicked?.invoke(product) } }

    /**
     * Built with the visibility percentage (50) and duration in milliseconds (1000) under those
     * two qualifiers.
     */
    private val impressionsTracker: RecyclerViewItemsImpressionsTracker by lazyInject(
        paramsHolder = ParametersHolder(
            listOf(
                DiParameter(IMPRESSION_VISIBILITY_PERCENTAGE, "IMPRESSION_VISIBILITY_PERCENTAGE_THRESHOLD_QUALIFIER"),
                DiParameter(IMPRESSION_DURATION_MILLIS, "IMPRESSION_DURATION_MILLIS_QUALIFIER"),
            )
        )
    )

    /** The live screen's form: [onVisibleProducts] hears the ids highlighted now. */
    fun init(
        onHighlightedProductClicked: (Product) -> Unit,
        onHighlightProductImpression: (Product) -> Unit,
        onVisibleProducts: ((List<String>) -> Unit)? = null,
    ) = start(onHighlightedProductClicked, onHighlightProductImpression) { ids -> onVisibleProducts?.invoke(ids) }

    /** The replay screen's form: [callback] runs after each change of the cards (the screen lays itself out again). */
    fun init(
        onProductCardClicked: (Product) -> Unit,
        onProductCardImpression: (Product) -> Unit,
        callback: () -> Unit,
    ) = start(onProductCardClicked, onProductCardImpression) { callback() }

    /** Products hydrated by the host app replace the cards' products. */
    fun handleProductsUpdate(products: List<Product>) = viewModel.handleProductsUpdate(products)

    /**
     * Must run at most once: each call adds another scroll listener and starts another state
     * collector.
     */
    private fun start(onClick: (Product) -> Unit, onImpression: (Product) -> Unit, onChanged: (List<String>) -> Unit) {
        // Runs before any lazily injected member is first touched here.
        bindDiToViewLifecycle()
        onProductClicked = onClick
        onProductImpression = onImpression
        with(binding.highlightProductsView) {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = productsAdapter
            // Makes a scroll settle with one card in place, which gives the one card a page
            // paging.
            PagerSnapHelper().attachToRecyclerView(this)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Keeps the selected dot in step with the first card in view while the user
                // scrolls.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = updateIndicator()
            })
        }
        // The tracker's argument is ignored; the view model gets the impression callback and
        // decides which products to report.
        impressionsTracker.initWithOutSchedule(
            recyclerView = binding.highlightProductsView,
            shouldRepeat = false,
            impressionViewedCallback = { _ -> viewModel.onImpressed(onProductImpression) },
        )
        // Throws IllegalArgumentException when neither this view nor an ancestor has a
        // LifecycleOwner, so start needs the view attached to such a tree.
        val lifecycleOwner = requireNotNull(findViewTreeLifecycleOwner()) { "Cannot find LifecycleOwner" }
        // The collection is cancelled when the owner's lifecycle is destroyed.
        lifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect { state ->
                val items = state.highlightedItems.toList()
                productsAdapter.submitList(items)
                // An empty list hides the whole view, not just the strip.
                isVisible = items.isNotEmpty()
                // Refreshed on every new state as well as on scroll, so the dot count follows the
                // number of cards.
                updateIndicator()
                // With no cards the pending check is cancelled, so nothing is reported for a
                // hidden strip.
                if (items.isNotEmpty()) impressionsTracker.scheduleImpressionsCheckNoRepeat() else impressionsTracker.cancelImpressionsCheck()
                // Ids follow display order. The live form passes them on; the replay form ignores
                // them and just calls back.
                onChanged(items.map { it.id })
            }
        }
    }

    /** One dot a card, at most three; the dot of the first card in view is the selected one. */
    private fun updateIndicator() {
        // Example: 5 cards with position 3 first in view show all three dots. coerceIn clamps 3 to
        // 2, so the third dot is opaque and the others are at 0.4. With 2 cards the third dot
        // hides, and with 1 card the container hides.
        val count = productsAdapter.itemCount
        val dots = listOf(binding.indicator0, binding.indicator1, binding.indicator2)
        binding.indicatorContainer.isVisible = count > 1
        // Gives -1 when no card is laid out, which coerceIn turns into 0.
        val first = (binding.highlightProductsView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
        dots.forEachIndexed { index, dot ->
            dot.isVisible = index < count
            dot.alpha = if (index == first.coerceIn(0, dots.size - 1)) 1f else 0.4f
        }
    }

    /**
     * Stops any pending impression check when the DI scope unbinds.
     */
    override fun onScopeUnBinding() {
        impressionsTracker.cancelImpressionsCheck()
    }

    /**
     * Values handed to the impressions tracker when it is injected.
     */
    private companion object {
        const val IMPRESSION_VISIBILITY_PERCENTAGE = 50
        const val IMPRESSION_DURATION_MILLIS = 1000L
    }
}
