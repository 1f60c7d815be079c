package com.zendevia.shopping.internal.products

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.DiScope
import com.zendevia.imageloading.ImageLoader
import com.zendevia.shopping.internal.bottomsheet.ShoppingUiEvent
import com.zendevia.shopping.internal.shared.KeyMomentSelection
import com.zendevia.shopping.internal.shared.ShoppingState
import com.zendevia.shopping.internal.shared.ShoppingViewModel
import com.zendevia.shopping.view.OverScrollRecyclerView
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow

/** What the product rows' taps reach (the products screen). */
internal interface OnProductClickListener

/** The products list as shown: one row a product. */
internal data class ProductsState(val products: List<ProductListItem>)

/** The products screen's scope: no bindings of its own, its lookups go to the sheet's scope. */
internal object ProductsScopeDefinition : (DiScope) -> Unit {
    override fun invoke(scope: DiScope) = Unit
}

/** The shared product state as the products screen shows it. */
internal class ProductsFlow(
    private val productStateFlow: StateFlow<ShoppingState?>,
    private val viewModel: ProductsViewModel,
) : Flow<ProductsState> {
    override suspend fun collect(collector: FlowCollector<ProductsState>) {
        productStateFlow.collect(ProductsFlowCollector(collector, viewModel))
    }
}

/** The screens' shared view model, from the fragment's scope. */
internal class SharedViewModelInitializer(
    private val fragment: ProductsFragment,
    private val parameters: ParametersHolder,
) : () -> ShoppingViewModel {
    override fun invoke(): ShoppingViewModel =
        fragment.scope.provideOrNull(createKey("", ShoppingViewModel::class.java), parameters)
            ?: error("No value found for type ${ShoppingViewModel::class.java}")
}

/** The list's adapter, loading images with the scope's loader; row taps go to the fragment. */
internal class AdapterInitializer(private val fragment: ProductsFragment) : () -> ProductsAdapter {
    override fun invoke(): ProductsAdapter =
        ProductsAdapter(ImageLoaderProvider(fragment, ParametersHolder())() as ImageLoader, fragment)
}

/** Pulling the list down past its top folds the sheet. */
internal class OverscrollListener(private val fragment: ProductsFragment) : OverScrollRecyclerView.OverScrollListener {
    override fun onOverScroll(distance: Float) {
        fragment.viewModel.sharedViewModel.emitEvent(ShoppingUiEvent.Collapse)
    }
}

/** Hands each shared event to [handleEvent]. */
internal class SharedEventsHandler(private val fragment: ProductsFragment, continuation: Any?) :
    suspend (KeyMomentSelection) -> Unit {
    override suspend fun invoke(event: KeyMomentSelection) = fragment.handleEvent(event)
}

/** Hands each shared event to [handleBranchEvent]. */
internal class SharedEventsBranchHandler(private val fragment: ProductsFragment, continuation: Any?) :
    suspend (KeyMomentSelection) -> Unit {
    override suspend fun invoke(event: KeyMomentSelection) = fragment.handleBranchEvent(event)
}
