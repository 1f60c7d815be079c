/*
 * Shows a poll as an overlay panel driven by PollViewModelV2. After the view is attached to a tree
 * with a LifecycleOwner, init stores the callbacks, records isPermanent, binds DI, sizes the panel
 * once layout is known, and starts one lifecycle-bound collector per slice of the view model
 * state. The collectors update the title, the icon and visibility. They swap the RecyclerView
 * between the option adapter and the result adapter, and they run a timer that closes or collapses
 * the expanded panel. Votes go from the option adapter through handleVote to both the view model
 * and the caller's onPollAnswered callback.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.poll.presentation

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.zendevia.common.Interaction
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.lazyViewModel
import com.zendevia.di.scope.DiScope
import com.zendevia.player.common.databinding.FwPlayerCommonViewPollV2Binding
import com.zendevia.player.pager.livestreamplayer.internal.widget.poll.pollFeatureScopeV2
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

internal class PollViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), ViewScopeComponent {

    override val view: View = this

    /**
     * Built on first access from the isPermanent value stored at that moment. Later changes to
     * isPermanent do not affect an existing scope, which is why init assigns the flag before
     * binding DI.
     */
    override val scope: DiScope by lazy {
        pollFeatureScopeV2(isPermanent)
    }

    private val binding: FwPlayerCommonViewPollV2Binding
    private val transition = LayoutTransition()

    /**
     * The pending auto-close started when the panel expands. closeOrCollapse, requestCollapse and
     * every isExpanded change cancel it.
     */
    internal var hideModelJob: Job? = null
    private var isPermanent: Boolean = false

    private val viewModel: PollViewModelV2 by lazyViewModel()

    private val optionAdapter = PollOptionAdapterV2 { handleVote(it) }
    /**
     * Created only the first time the panel switches to showing results.
     */
    private val pollResultAdapter: PollResultAdapterV2 by lazy(LazyThreadSafetyMode.NONE) {
        PollResultAdapterV2()
    }

    private var onVisibilityChanged: (Boolean) -> Unit = {}
    private var onPollAnswered: (pollId: String, selectedOption: String) -> Unit = { _, _ -> }

    internal val moduleShowTimeOut: Long = MODULE_SHOW_TIMEOUT

    init {
        binding = FwPlayerCommonViewPollV2Binding.inflate(LayoutInflater.from(context), this, true)

        transition.enableTransitionType(LayoutTransition.CHANGING)
        transition.setDuration(resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
        layoutTransition = transition
    }

    /**
     * An expanded panel that still shows options collapses; otherwise the panel hides. For
     * example, isExpanded=true and showPollResult=true hides the panel instead of collapsing it.
     */
    private fun closeOrCollapse() {
        hideModelJob?.cancel()
        hideModelJob = null

        if (viewModel.stateFlow.value.isExpanded && !viewModel.stateFlow.value.showPollResult) {
            viewModel.collapse()
        } else {
            viewModel.hidePollPanel()
        }
    }

    /**
     * Null when no adapter is set or the adapter is not a BasePollAdapter, so callers using ?.
     * then skip the submit.
     */
    private val currentAdapter
        get() = binding.pollRecyclerView.adapter as? BasePollAdapter<*>

    /**
     * The prompt and id are read from the state at the moment of the vote, not from the option.
     */
    internal fun handleVote(option: Interaction.Poll.PollOption) {
        viewModel.submitVote(viewModel.stateFlow.value.poll.prompt, option)
        onPollAnswered(viewModel.stateFlow.value.poll.id, option.text)
    }

    fun init(
        widthPercentage: Float = 1f,
        isPermanent: Boolean,
        onExpanded: (Boolean) -> Unit = {},
        onVisibilityChanged: (Boolean) -> Unit = {},
        onPollAnswered: (pollId: String, selectedOption: String) -> Unit = { _, _ -> },
    ) {
        this.onVisibilityChanged = onVisibilityChanged
        this.onPollAnswered = onPollAnswered

        // Throws IllegalStateException if the view is not yet in a tree that provides a
        // LifecycleOwner, so init must run after attachment.
        val lifecycleOwner: LifecycleOwner = requireNotNull(ViewTreeLifecycleOwner.get(this)) {
            "Cannot find LifecycleOwner"
        }

        this.isPermanent = isPermanent

        bindDiToViewLifecycle()

        // Parent width is only known after a layout pass; the listener removes itself so it runs
        // once. Example: parent 1000 px, margins 16 and 16, widthPercentage 0.8 gives (968 *
        // 0.8).toInt() = 774 px. A value of 1 or outside (0, 1) leaves the width unchanged. The
        // isExpanded collector also writes this width.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)

                val parentWidth = (parent as View).width
                if (widthPercentage > 0.0 && widthPercentage < 1f) {
                    val availableWidth = parentWidth - binding.container.marginStart - binding.container.marginEnd
                    binding.container.layoutParams.width = (availableWidth * widthPercentage).toInt()
                }
            }
        })

        setupView()
        setupViewModel(lifecycleOwner, onExpanded)
        observeUiAction(lifecycleOwner)
    }

    private fun observeUiAction(lifecycleOwner: LifecycleOwner) {
        // This runs without repeatOnLifecycle, so it keeps collecting until the lifecycleScope is
        // cancelled on DESTROYED, even while the lifecycle is stopped.
        lifecycleOwner.lifecycleScope.launch {
            viewModel.uiAction.collect(
                UiActionCollector(
                    context = this@PollViewV2,
                    lifecycleOwner = lifecycleOwner,
                )
            )
        }
    }

    private fun setupView() = with(binding) {
        pollRecyclerView.layoutManager = LinearLayoutManager(pollRecyclerView.context)
        pollRecyclerView.adapter = optionAdapter

        binding.closeOrCollapse.setOnClickListener { closeOrCollapse() }
    }

    private fun setupViewModel(
        lifecycleOwner: LifecycleOwner,
        onExpanded: (Boolean) -> Unit,
    ) = with(binding) {
        val flow = viewModel.stateFlow
        // Each slice is mapped and de-duplicated on its own, so a state change only touches the
        // views whose slice actually changed.
        flow.mapDistinct { it.poll.prompt }.launchCollect(lifecycleOwner) {
            titleExpanded.text = it
        }

        flow.mapDistinct { it.closeOrCollapseIconRes }.launchCollect(lifecycleOwner) {
            closeOrCollapse.setImageResource(it)
        }

        flow.mapDistinct { it.isExpanded }.launchCollect(lifecycleOwner) { isExpanded ->
            closeOrCollapse.isVisible = isExpanded
            expandContainer.isVisible = isExpanded
            container.layoutParams.width = if (isExpanded) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT

            onExpanded(isExpanded)
        }

        // The adapter is swapped only when the shown adapter does not match the flag. The new
        // adapter receives the current poll right away because it may hold stale data or none.
        flow.mapDistinct { it.showPollResult }.launchCollect(lifecycleOwner) { showPollResult ->
            val isOptionsAdapterShowing = currentAdapter is PollOptionAdapterV2
            val isPollResultShowing = currentAdapter is PollResultAdapterV2

            // Neither branch runs when currentAdapter is null, so no adapter is installed from
            // that state.
            if (showPollResult && isOptionsAdapterShowing) {
                pollRecyclerView.adapter = pollResultAdapter
                pollResultAdapter.submit(viewModel.stateFlow.value.poll)
            } else if (!showPollResult && isPollResultShowing) {
                pollRecyclerView.adapter = optionAdapter
                optionAdapter.submit(viewModel.stateFlow.value.poll)
            }
        }

        // Poll updates go to whichever adapter is showing at that moment.
        flow
            .mapDistinct { it.poll }
            .launchCollect(lifecycleOwner) { poll -> currentAdapter?.submit(poll) }

        flow.mapDistinct { it.isVisible }.launchCollect(lifecycleOwner) { isVisible ->
            root.isVisible = isVisible
            onVisibilityChanged(isVisible)
        }

        // Every change of isExpanded cancels the pending timer, and expanding starts a new one of
        // moduleShowTimeOut milliseconds.
        flow.mapDistinct { it.isExpanded }.launchCollect(lifecycleOwner) { isExpanded ->
            hideModelJob?.cancel()
            if (isExpanded) {
                // Closes or collapses the expanded panel once the timeout has passed.
                hideModelJob = lifecycleOwner.lifecycleScope.launch {
                    delay(moduleShowTimeOut)
                    this@PollViewV2.closeOrCollapse()
                }
            }
        }
    }

    override fun bindDiToViewLifecycle() {
        super.bindDiToViewLifecycle()
    }

    override fun bindDiToViewLifecycle(lifecycleOwner: LifecycleOwner) {
        super.bindDiToViewLifecycle(lifecycleOwner)
    }

    override fun bindDi(bindingName: String?) {
        super.bindDi(bindingName)
    }

    override fun unbindDi() {
        super.unbindDi()
    }

    override fun onScopeUnBinding() {
        super.onScopeUnBinding()
    }

    /**
     * Unlike closeOrCollapse, this does nothing while the panel is collapsed. From an expanded
     * panel it hides when results are shown and collapses otherwise.
     */
    fun requestCollapse() {
        hideModelJob?.cancel()
        hideModelJob = null

        if (viewModel.stateFlow.value.isExpanded) {
            if (viewModel.stateFlow.value.showPollResult) {
                viewModel.hidePollPanel()
            } else {
                viewModel.collapse()
            }
        }
    }

    fun requestExpand() {
        viewModel.expand()
    }

    fun requestExpandWithNewTimeout() {
        viewModel.expandWithNewTimeout()
    }

    private companion object {
        /**
         * In milliseconds, as passed to delay: 10 seconds.
         */
        private const val MODULE_SHOW_TIMEOUT: Long = 10000
        /**
         * Collects the flow only while the owner is at least in the given state. Collection is
         * cancelled when the owner drops below that state and restarts from the flow's beginning
         * when it returns. The returned Job is the outer launch, and cancelling it stops both.
         */
        fun <T> Flow<T>.launchCollect(
            owner: LifecycleOwner,
            state: Lifecycle.State = Lifecycle.State.STARTED,
            context: CoroutineContext = EmptyCoroutineContext,
            start: CoroutineStart = CoroutineStart.DEFAULT,
            block: suspend (value: T) -> Unit,
        ): Job {
            return owner.lifecycleScope.launch(context, start) {
                owner.repeatOnLifecycle(state) {
                    this@launchCollect.collect { block(it) }
                }
            }
        }

        /**
         * Emits the transformed value only when it differs from the previous one according to
         * equals.
         */
        inline fun <T, R> Flow<T>.mapDistinct(
            crossinline transform: suspend (value: T) -> R,
        ): Flow<R> {
            return map(transform).distinctUntilChanged()
        }
    }
}
