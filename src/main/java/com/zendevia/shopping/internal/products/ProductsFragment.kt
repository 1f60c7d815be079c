/*
 * Shows the product list screen: it sets up the RecyclerView with the adapter, a divider and an
 * overscroll listener, then fills the adapter from the view model's productsFlow. Shared events
 * are routed to two handlers, and both are tied to the view lifecycle. The view model and the
 * impressions tracker are resolved lazily from the DI scope built by ProductsScopeDefinition. The
 * tracker reports visible positions, which are turned into products and reported only once per
 * view model through trackedProducts. The binding is non-null only between onCreateView and
 * onDestroyView.
 */
package com.zendevia.shopping.internal.products

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import com.zendevia.common.launchCollect
import com.zendevia.di.android.ScopeAwareFragment
import com.zendevia.di.common.DiParameter
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.functions.scope
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.shopping.R
import com.zendevia.shopping.ShoppingEvent
import com.zendevia.shopping.databinding.FwShoppingFragmentProductsBinding
import com.zendevia.shopping.internal.toProductPayload
import com.zendevia.uikit.util.impressions.RecyclerViewItemsImpressionsTracker
import kotlinx.coroutines.launch

internal class ProductsFragment : ScopeAwareFragment(), OnProductClickListener {

    override val scope: DiScope = scope(ProductsScopeDefinition)

    private var binding: FwShoppingFragmentProductsBinding? = null

    private val sharedViewModel by SynchronizedLazyImpl(SharedViewModelInitializer(this, ParametersHolder()), null)
    internal val viewModel: ProductsViewModel by SynchronizedLazyImpl(
        ProductsViewModelProvider(this, ParametersHolder()) as () -> ProductsViewModel,
        null,
    )

    internal val adapter: ProductsAdapter by lazy(AdapterInitializer(this))

    /**
     * The qualifier names mark these values as the visibility percentage threshold (50) and the
     * visible duration in milliseconds (1000) an item needs before it counts as an impression.
     */
    internal val impressionsTracker: RecyclerViewItemsImpressionsTracker by SynchronizedLazyImpl(
        ImpressionsTrackerProvider(
            this,
            ParametersHolder(
                listOf(
                    DiParameter(50, "IMPRESSION_VISIBILITY_PERCENTAGE_THRESHOLD_QUALIFIER"),
                    DiParameter(1000L, "IMPRESSION_DURATION_MILLIS_QUALIFIER"),
                ),
            ),
        ) as () -> RecyclerViewItemsImpressionsTracker,
        null,
    )

    companion object {
        internal const val DEFAULT_INDEX = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FwShoppingFragmentProductsBinding.inflate(inflater)
        return binding!!.root
    }

    override fun onDestroyView() {
        // The tracker is destroyed and the overscroll listener removed before the binding is
        // cleared, because removing the listener goes through binding!!.
        impressionsTracker.destroy()
        binding!!.rvProducts.removeOverScrollListener()
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no parent scope, all setup is skipped: no adapter, no divider, no collection and no
        // impression tracking.
        if (scope.parentScope == null) return
        binding!!.rvProducts.apply {
            adapter = this@ProductsFragment.adapter
            DividerItemDecoration(
                requireContext(),
                DividerItemDecoration.VERTICAL,
            ).apply {
                ResourcesCompat.getDrawable(
                    this@ProductsFragment.resources,
                    R.drawable.fw_shopping__divider_product_list,
                    null,
                )?.let { setDrawable(it) }
            }.also { addItemDecoration(it) }
            setOverScrollListener(OverscrollListener(this@ProductsFragment))
        }

        // Collection runs in the view lifecycle scope, so it is cancelled when the view is
        // destroyed. The destructuring takes the product list out of each ProductsState.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.productsFlow.collect { (productList) ->
                adapter.submitList(productList)
            }
        }

        // The same uiState flow is collected twice, with a separate collector for each handler.
        viewModel.uiState.launchCollect(viewLifecycleOwner, block = SharedEventsHandler(this, null))
        viewModel.uiState.launchCollect(viewLifecycleOwner, block = SharedEventsBranchHandler(this, null))

        setupImpressionsTracking()
    }

    /**
     * The tracker starts without a schedule of its own. Its callback receives a set of adapter
     * positions judged as seen.
     */
    fun setupImpressionsTracking() {
        impressionsTracker.initWithOutSchedule(
            binding!!.rvProducts,
            isHorizontal = false,
        ) { impressionItemPositions ->
            trackImpressions(impressionItemPositions)
        }
    }

    // Sends a list impression event only for products not reported before.
    private fun trackImpressions(impressionItemPositions: Set<Int>) {
        // Positions are used as direct indexes into the adapter's current products list.
        val products = impressionItemPositions.map {
            adapter.products[it].product
        }
        // trackedProducts lives in the view model, so products reported before a view recreation
        // are still filtered out afterwards.
        val newProducts = products.filter { !viewModel.trackedProducts.contains(it) }
        val payloads = newProducts.map { it.toProductPayload().toMap() }
        // No event is sent when every visible product was reported already.
        if (newProducts.isNotEmpty()) {
            viewModel.sharedViewModel.emitEvent(ShoppingEvent.ProductListImpression(payloads, newProducts))
            viewModel.trackedProducts.addAll(newProducts)
        }
    }
}
