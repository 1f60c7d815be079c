/*
 * Displays a poll as a tappable prompt above a list of options, driven by a PollViewModel stored
 * in the nearest ViewModelStoreOwner. The DI scope is built lazily from the isPermanent flag, so
 * init must set that flag before anything reads scope, viewModel or localeProvider. init wires the
 * option adapter and then collects the view model's UI state to update visibility, prompt text and
 * options. It also collects the view model's actions to report answered polls to the caller.
 * requestExpand forwards an expand request to the view model.
 */
package com.zendevia.player.common.widget.poll.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.player.common.R
import com.zendevia.player.common.databinding.FwPlayerCommonViewPollBinding
import com.zendevia.player.common.widget.poll.pollFeatureScopeV1
import kotlinx.coroutines.launch

internal class PollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ViewScopeComponent {

    override val view: View = this

    /**
     * Reads isPermanent only on first access, so later changes to the flag do not affect the
     * scope.
     */
    override val scope: DiScope by lazy {
        pollFeatureScopeV1(isPermanent)
    }

    private var isPermanent = false

    private lateinit var pollOptionAdapter: PollOptionAdapter

    internal val binding =
        FwPlayerCommonViewPollBinding.inflate(LayoutInflater.from(context), this, true)

    // View model is resolved through the DI factory and stored in the nearest ViewModelStoreOwner
    private val viewModel: PollViewModel by run {
        val paramsHolder = ParametersHolder()
        // The instance is stored under a key derived from both the type key and this view's scope
        // id, so the first access also builds the scope.
        SynchronizedLazyImpl({
            val key = createKey("", PollViewModel::class.java)
            val factory = summonFactory(key, paramsHolder) as ViewModelProvider.Factory
            // Throws IllegalArgumentException when no store owner can be found for this view.
            val viewModelStoreOwner = requireNotNull(view.findNearestViewModelStoreOwner()) {
                "Cannot find ViewModelStoreOwner"
            }
            ViewModelProvider(viewModelStoreOwner, factory)
                .get(getViewModelKey(key, scope.scopeId), PollViewModel::class.java)
        }, null)
    }

    private val localeProvider: LocaleProvider by run {
        val paramsHolder = ParametersHolder()
        SynchronizedLazyImpl({
            val key = createKey("", LocaleProvider::class.java)
            // Throws IllegalStateException if the scope cannot provide a LocaleProvider.
            scope.provideOrNull(key, paramsHolder)
                ?: error("No value found for type ${LocaleProvider::class.java}")
        }, null)
    }

    private fun setupUi() {
        // Touching localeProvider here builds the scope, so this must run after isPermanent is
        // assigned.
        pollOptionAdapter =
            PollOptionAdapter(localeProvider) { viewModel.onPollOptionClicked(it) }

        binding.optionsRecyclerView.layoutManager = LinearLayoutManager(binding.optionsRecyclerView.context)
        binding.optionsRecyclerView.adapter = pollOptionAdapter

        binding.prompt.setOnClickListener {
            viewModel.onPromptClicked()
        }
    }

    fun init(
        isPermanent: Boolean,
        onVisibilityChanged: (Boolean) -> Unit = {},
        onPollAnswered: (String, String) -> Unit = { _, _ -> }
    ) {
        val lifecycleOwner = ViewTreeLifecycleOwner.get(this)
            ?: throw IllegalArgumentException("Cannot find LifecycleOwner")

        // Assigned before setupUi, because setupUi's first read of localeProvider builds the scope
        // from this flag.
        this.isPermanent = isPermanent
        bindDiToViewLifecycle()

        setupUi()
        lifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect {
                // Compared before the assignment below, so the callback fires only on real
                // changes. For example, going from hidden to displayed calls it with true, and
                // repeated displayed states do not call it.
                if (binding.root.isVisible != it.isDisplayed) {
                    onVisibilityChanged(it.isDisplayed)
                }

                binding.root.isVisible = it.isDisplayed
                // While a collapsed poll is loading, the thanks string replaces the poll's own
                // prompt.
                if (it.isLoading && it.isCollapsed) {
                    binding.prompt.setText(R.string.fw_player_common__poll_thanks)
                } else {
                    binding.prompt.text = it.prompt
                }
                pollOptionAdapter.setData(it.options, it.isLoading, it.total)
                // Collapsing hides only the option list and keeps the prompt visible.
                binding.optionsRecyclerView.isVisible = !it.isCollapsed
            }
        }

        lifecycleOwner.lifecycleScope.launch {
            viewModel.actions.collect {
                when (it) {
                    is PollViewModel.Action.PollAnswered -> {
                        onPollAnswered(it.interactionId, it.selectedOption)
                    }
                }
            }
        }
    }

    /**
     * If called before init, this builds the scope with isPermanent still false.
     */
    fun requestExpand() {
        viewModel.onExpandRequested()
    }

}
