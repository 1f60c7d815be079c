/*
 * Hosts the option value list. It inflates the view, wires the adapter and an over-scroll handler,
 * and copies every options state from the view model into the adapter while the view exists. The
 * view model is created lazily through the DI factory and ViewModelProvider, and the adapter's
 * click code reads it through viewModelLazy. Collection runs in a main-thread scope owned by the
 * fragment, and its children are cancelled when the view is destroyed.
 */
package com.zendevia.shopping.internal.productoptions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import com.zendevia.di.android.EmptyScope
import com.zendevia.di.android.ScopeAwareFragment
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.shopping.databinding.FwShoppingFragmentOptionsBinding

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

internal class ProductOptionsFragment : ScopeAwareFragment(), ProductOptionsHost {

    private val emptyScope = EmptyScope()

    override val scope: DiScope
        get() = emptyScope

    private var binding: FwShoppingFragmentOptionsBinding? = null

    /**
     * With SupervisorJob, a failing child does not cancel the scope. Because onDestroyView cancels
     * only the children, a later view can launch collectors here again.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private val adapterLazy: Lazy<OptionValueAdapter> = lazy(OptionsAdapterInitializer(this))

    internal val viewModelLazy: SynchronizedLazyImpl<ProductOptionsViewModel>

    init {
        val parametersHolder = ParametersHolder()
        // Built on first access. ViewModelProvider keeps the instance in this fragment's store
        // under the scope-aware key.
        viewModelLazy = SynchronizedLazyImpl({
            val key = createKey("", ProductOptionsViewModel::class.java)
            val factory = summonFactory(this, key, parametersHolder) as ViewModelProvider.Factory
            ViewModelProvider(this, factory)
                .get(getViewModelKey(key, scope.scopeId), ProductOptionsViewModel::class.java)
        }, null)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FwShoppingFragmentOptionsBinding.inflate(inflater)
        return binding!!.root
    }

    /**
     * The listener is detached and the binding dropped before the collector from onViewCreated is
     * stopped.
     */
    override fun onDestroyView() {
        binding!!.rvOptions.removeOverScrollListener()
        binding = null
        coroutineScope.coroutineContext.cancelChildren()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a parent scope, the list is left unwired and no collection starts.
        if (emptyScope.parentScope == null) return

        binding!!.rvOptions.adapter = adapterLazy.value
        binding!!.rvOptions.overScrollListener = OverScrollHandler(this)

        coroutineScope.launch {
            viewModelLazy.value.optionsFlow.collect {
                // Each emitted state replaces the whole list and redraws every row.
                val items = adapterLazy.value.getItems()
                items.clear()
                items.addAll(it.items)
                adapterLazy.value.notifyDataSetChanged()
            }
        }
    }
}
