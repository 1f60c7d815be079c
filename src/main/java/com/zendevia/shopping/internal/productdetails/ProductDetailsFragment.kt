/*
 * Shows one product's details as a vertical list of rows. The DI library resolves the view model,
 * the HTML helper and the image loader lazily, on first read. The view model comes through a
 * factory and a ViewModelProvider key built from the DI key and the scope's id. The view binding
 * exists only between onCreateView and onDestroyView. Once the view is created, and only if the
 * scope has a parent, the list gets its layout manager and adapter, and two collectors start on
 * the view's lifecycle scope. PdpStateCollector submits each ItemsState's rows to that adapter.
 */
package com.zendevia.shopping.internal.productdetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.zendevia.di.android.EmptyScope
import com.zendevia.di.android.ScopeAwareFragment
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.imageloading.ImageLoader
import com.zendevia.shopping.databinding.FwShoppingFragmentProductDetailsBinding
import com.zendevia.shopping.internal.ProductAttribute
import com.zendevia.shopping.internal.utils.ContextResourceHelper
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/** The product details page of the shopping sheet: images, prices, colours, options and description. */
internal class ProductDetailsFragment : ScopeAwareFragment() {
    /**
     * A new EmptyScope is made for each fragment instance, and every lookup below goes through it.
     */
    private val emptyScope = EmptyScope()
    override val scope: DiScope
        get() = emptyScope

    /**
     * Set in onCreateView and cleared in onDestroyView, so the !! reads below hold only between
     * those two calls.
     */
    internal var binding: FwShoppingFragmentProductDetailsBinding? = null

    /**
     * Resolved on first read. The ViewModelProvider key is built from the DI key and the scope's
     * id.
     */
    internal val viewModel: Lazy<ProductDetailsViewModel> = SynchronizedLazyImpl({
        val key = createKey("", ProductDetailsViewModel::class.java)
        val factory = summonFactory(this, key, ParametersHolder()) as ViewModelProvider.Factory
        ViewModelProvider(this, factory).get(getViewModelKey(key, scope.scopeId), ProductDetailsViewModel::class.java)
    }, null)

    /**
     * Fails with an error on first read if the scope has no ContextResourceHelper binding, instead
     * of yielding null.
     */
    internal val htmlParser: Lazy<ContextResourceHelper> = SynchronizedLazyImpl({
        scope.provideOrNull(createKey("", ContextResourceHelper::class.java), ParametersHolder())
            ?: error("No value found for type ${ContextResourceHelper::class.java}")
    }, null)

    /**
     * Fails the same way as htmlParser when the scope has no ImageLoader binding.
     */
    internal val imageLoader: Lazy<ImageLoader> = SynchronizedLazyImpl({
        scope.provideOrNull(createKey("", ImageLoader::class.java), ParametersHolder())
            ?: error("No value found for type ${ImageLoader::class.java}")
    }, null)

    /**
     * Built on first use by AdapterFactory, which is given this fragment.
     */
    internal val adapter: ProductDetailsAdapter by lazy(AdapterFactory(this))

    /** An option row was tapped: its values are shown. */
    fun onAttributeClicked(attribute: ProductAttribute) {
        // Reading viewModel.value here creates the view model if nothing has read it yet, and the
        // tap then goes to the screens' shared view model.
        viewModel.value.sharedViewModel.onAttributeClicked(attribute)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FwShoppingFragmentProductDetailsBinding.inflate(inflater)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a parent scope nothing is bound or collected.
        if (scope.parentScope == null) return
        binding!!.rvProductDetails.layoutManager = LinearLayoutManager(requireContext())
        // This is the first read of adapter in onViewCreated, so the adapter is built here unless
        // something read it earlier.
        binding!!.rvProductDetails.adapter = adapter
        // Both collectors run on the view's lifecycle scope, so they are cancelled when the view
        // is destroyed and start again for a new view.
        viewLifecycleOwner.lifecycleScope.launch { collectPdpState(this@ProductDetailsFragment) }
        viewLifecycleOwner.lifecycleScope.launch { collectScrollEvents(this@ProductDetailsFragment) }
    }

    override fun onDestroyView() {
        // Cleared before super so nothing keeps the destroyed view; any later binding!! read
        // throws.
        binding = null
        super.onDestroyView()
    }
}

/** Shows each state's rows. */
internal class PdpStateCollector(private val fragment: ProductDetailsFragment) : FlowCollector<ItemsState> {
    override suspend fun emit(value: ItemsState) {
        // Each emitted state is submitted as the whole row list, replacing the previous one.
        fragment.adapter.submitList(value.items)
    }
}
