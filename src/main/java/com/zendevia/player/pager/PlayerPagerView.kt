/*
 * Hosts a ViewPager2 of player pages whose items, current index and loading state come from a
 * PlayerPagerViewModel. It turns commands from a shared player view model into page moves, swipe
 * locks and closing. initialize binds the view's DI scope under the given parent scope id before
 * it resolves any dependency, then wires the adapter and the page-change callback and launches
 * four coroutine collectors on the given lifecycle owner's scope. destroy undoes the pager wiring
 * and the observer registration. Page selection feeds back into both view models and sets the host
 * activity's orientation; in right-to-left locales the pager is re-scrolled to the current element
 * after PiP ends, on entering fullscreen and on layout changes during PiP.
 */
package com.zendevia.player.pager

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.children
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.zendevia.common.feed.Video
import com.zendevia.common.getActivity
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.common.player.PlayerVersion
import com.zendevia.di.android.EmptyScope
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.PlayerSharedViewModel.Action.Close
import com.zendevia.player.common.PlayerSharedViewModel.Action.GotoNext
import com.zendevia.player.common.PlayerSharedViewModel.Action.GotoPrevious
import com.zendevia.player.common.PlayerSharedViewModel.Action.LockSwipe
import com.zendevia.player.common.PlayerSharedViewModel.Action.NotifyValsaRaFullscreenChanged
import com.zendevia.player.common.PlayerSharedViewModel.Action.ShoppingClose
import com.zendevia.player.common.PlayerSharedViewModel.Action.ShoppingOpen
import com.zendevia.player.common.PlayerSharedViewModel.Action.UnlockSwipe
import com.zendevia.player.common.PlayerSharedViewModel.Action.VideoEnded
import com.zendevia.player.common.PlayerSharedViewModel.Action.VideoFailedToLoad
import com.zendevia.player.common.PlayerSharedViewModel.Action.VideoFeedLoadingFailed
import com.zendevia.player.common.PlayerSharedViewModel.UiEvent
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.pager.databinding.FwPlayerPagerWidgetVideoPagerBinding
import com.zendevia.player.pager.internal.PlayerPagerViewModel
import com.zendevia.player.pager.internal.PlayerPagerViewModel.Action.DismissPlayer
import com.zendevia.player.pager.internal.adapter.ViewPagerAdapter
import com.zendevia.player.pager.internal.log.PlayerPagerLogger
import com.zendevia.uikit.toPlayable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Until initialize stores a lifecycle owner, the observe helpers and shoppingDelayedPagerFreeze do
 * nothing, because each of them launches through a null-safe lifecycleOwner call.
 */
class PlayerPagerView : FrameLayout, ViewScopeComponent {

    /**
     * Inflated with attachToParent true during construction. It must be declared before
     * viewPagerCB, whose initializer reads binding.pager.currentItem.
     */
    internal val binding =
        FwPlayerPagerWidgetVideoPagerBinding.inflate(LayoutInflater.from(context), this, true)

    internal var onCloseClickListener: Function0<Unit>? = null
    internal var adapter: ViewPagerAdapter? = null

    override val scope: DiScope = EmptyScope()
    override val view: View = this

    /**
     * Fetched from the nearest ViewModelStoreOwner under a key built from scope.scopeId, so each
     * scope id gets its own instance that lives as long as that owner. requireNotNull throws on
     * first access if the view has no owner in its tree.
     */
    private val viewModel: PlayerPagerViewModel by SynchronizedLazyImpl({
        val key = createKey("", PlayerPagerViewModel::class.java)
        val factory = summonFactory(key, ParametersHolder()) as ViewModelProvider.Factory
        val owner = requireNotNull(view.findNearestViewModelStoreOwner()) { "Cannot find ViewModelStoreOwner" }
        ViewModelProvider(owner, factory).get(key.getViewModelKey(scope.scopeId), PlayerPagerViewModel::class.java)
    }, null)
    /**
     * This and the other scope lookups below run on first access and throw with the type name if
     * the scope provides nothing for the key.
     */
    private val playerSharedViewModel: PlayerSharedViewModel by SynchronizedLazyImpl({
        val key = createKey("", PlayerSharedViewModel::class.java)
        (scope.provideOrNull(key, ParametersHolder())
            ?: error("No value found for type ${PlayerSharedViewModel::class.java}"))
    }, null)
    private val logger: PlayerPagerLogger by SynchronizedLazyImpl({
        val key = createKey("", PlayerPagerLogger::class.java)
        (scope.provideOrNull(key, ParametersHolder())
            ?: error("No value found for type ${PlayerPagerLogger::class.java}"))
    }, null)
    private val pipObservable: PipObservable by SynchronizedLazyImpl({
        val key = createKey("", PipObservable::class.java)
        (scope.provideOrNull(key, ParametersHolder())
            ?: error("No value found for type ${PipObservable::class.java}"))
    }, null)
    private var lifecycleOwner: LifecycleOwner? = null
    private val isInitialized = AtomicBoolean(false)
    private val localeProvider: LocaleProvider by SynchronizedLazyImpl({
        val key = createKey("", LocaleProvider::class.java)
        (scope.provideOrNull(key, ParametersHolder())
            ?: error("No value found for type ${LocaleProvider::class.java}"))
    }, null)
    /**
     * The qualified key uses the boxed Boolean class because the lookup is keyed by Java class.
     */
    private val enableOrientation: Boolean by SynchronizedLazyImpl({
        val key = createKey("PLAYER_ENABLE_ORIENTATION_QUALIFIER", Boolean::class.javaObjectType)
        (scope.provideOrNull(key, ParametersHolder())
            ?: error("No value found for type ${Boolean::class.javaObjectType}"))
    }, null)

    /**
     * The key can only name the raw Function0 type, so the result is cast. The supplier is invoked
     * once, in initialize, to choose the adapter's livestream player mode.
     */
    @Suppress("UNCHECKED_CAST")
    private val getLivestreamPlayerVersion: Function0<PlayerVersion> by SynchronizedLazyImpl({
        val key = createKey("LIVESTREAM_PLAYER_VERSION_QUALIFIER", Function0::class.java)
        (scope.provideOrNull(key, ParametersHolder())
            ?: error("No value found for type ${Function0::class.java}")) as Function0<PlayerVersion>
    }, null)

    /*
     * Tracks user triggered scrolls so the video analytics reporter is cleared
     * when the user swipes to another page.
     */
    private val viewPagerCB = object : ViewPager2.OnPageChangeCallback() {
        // Set when a drag starts. It is cleared either when the scroll settles back on the same
        // page or once onPageSelected has consumed it.
        private var isUserTriggered = false
        // Captured when this object is built during construction, so it starts as the pager's
        // initial item, before any adapter exists.
        private var lastPosition = binding.pager.currentItem

        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            when (state) {
                ViewPager2.SCROLL_STATE_IDLE -> {
                    // Example: the user drags from page 2 but releases back onto page 2. IDLE then
                    // sees currentItem equal to lastPosition 2 and clears the flag, so a later
                    // programmatic move is not treated as a swipe.
                    if (binding.pager.currentItem == lastPosition) {
                        isUserTriggered = false
                    }
                }

                ViewPager2.SCROLL_STATE_DRAGGING -> {
                    isUserTriggered = true
                }
            }
        }

        @SuppressLint("SourceLockedOrientationActivity")
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // Only user swipes clear the analytics reporter; programmatic moves such as the index
            // jump in observeState keep it.
            if (isUserTriggered) {
                viewModel.clearVideoAnalystsReporter()
                isUserTriggered = false
            }
            lastPosition = position
            viewModel.onPlayingNewPlayable(position)

            // If there is no adapter or no item at the position, an empty id and a null playable
            // are passed on.
            val feedElement = adapter?.getItem(position)?.feedElement
            playerSharedViewModel.setVisibleElement(
                elementId = feedElement?.id ?: "",
                playable = feedElement?.toPlayable()
            )

            (this@PlayerPagerView.getActivity() as? PlayerActivity)?.run {
                // Only applies when the host activity is a PlayerActivity. Video elements may
                // follow the user's rotation when enableOrientation is true; everything else is
                // forced to portrait.
                requestedOrientation =
                    if (feedElement is Video && enableOrientation) {
                        ActivityInfo.SCREEN_ORIENTATION_USER
                    } else {
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
            }
        }
    }

    /**
     * Unbinds DI when the lifecycle given to initialize reaches ON_DESTROY.
     */
    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) unbindDi()
    }

    override fun bindDiToViewLifecycle() {
        super.bindDiToViewLifecycle()
    }

    override fun bindDiToViewLifecycle(lifecycleOwner: LifecycleOwner) {
        super.bindDiToViewLifecycle(lifecycleOwner)
    }

    /**
     * With a null owner only the scope binding happens and no destroy observer is registered.
     */
    private fun customBindDiToLifecycle(
        parentScopeId: String,
        lifecycleOwner: LifecycleOwner?
    ) {
        bindDi(parentScopeId)
        lifecycleOwner?.lifecycle?.addObserver(lifecycleObserver)
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Scrolls the RecyclerView children inside ViewPager2 to viewModel.currentElementIndex without
     * animation. In left-to-right locales it does nothing.
     */
    internal fun fixPagerPosition() {
        // In RTL layouts, scroll the pager's inner RecyclerView back to the current element.
        val isRtl =
            TextUtils.getLayoutDirectionFromLocale(localeProvider.getLocale()) == View.LAYOUT_DIRECTION_RTL

        if (isRtl) {
            logger.i("The RTL Pager in PiP mode hack triggered!")
            binding.pager.children.filterIsInstance<RecyclerView>().forEach { recyclerView ->
                recyclerView.scrollToPosition(viewModel.currentElementIndex)
            }
        }
    }

    private fun observeActions() {
        lifecycleOwner?.lifecycleScope?.launch {
            viewModel.actionsFlow.collect { action ->
                when (action) {
                    // Only finishes when the view's context itself is a PlayerActivity. The false
                    // argument lets moveTaskToBack act only if the activity is the task root; the
                    // activity is then finished.
                    DismissPlayer -> {
                        (context as? PlayerActivity)?.let {
                            it.moveTaskToBack(false)
                            it.finish()
                        }
                    }
                }
            }
        }
    }

    private fun observePipChanges() {
        lifecycleOwner?.lifecycleScope?.launch {
            // The state flow delivers its current value on collection, so a view created outside
            // PiP also re-centers once, 200 ms after initialize.
            pipObservable.isInPipModeStateFlow.collect { isInPipMode ->
                if (isInPipMode.not()) {
                    delay(FULLSCREEN_RTL_RECENTER_DELAY)
                    fixPagerPosition()
                }
            }
        }
    }

    private fun observePlayerSharedViewModelActions() {
        lifecycleOwner?.lifecycleScope?.launch {
            playerSharedViewModel.actionFlow.collect { action ->
                when (action) {
                    // The shopping actions toggle swipe input after ENABLE_SWIPING_DELAY, while
                    // LockSwipe and UnlockSwipe below take effect at once.
                    ShoppingClose -> {
                        shoppingDelayedPagerFreeze(isShoppingOpened = false)
                    }
                    ShoppingOpen -> {
                        shoppingDelayedPagerFreeze(isShoppingOpened = true)
                    }
                    Close -> {
                        onCloseClickListener?.invoke()
                    }
                    GotoNext -> {
                        viewModel.onNextClicked()
                    }
                    GotoPrevious -> {
                        viewModel.onPrevClicked()
                    }
                    is VideoFailedToLoad -> {
                        viewModel.onVideoFailedToLoad(feedElementId = action.feedElementId)
                    }
                    VideoEnded -> {
                        viewModel.onVideoEnded()
                    }
                    LockSwipe -> {
                        binding.pager.setUserInputEnabled(false)
                    }
                    UnlockSwipe -> {
                        binding.pager.setUserInputEnabled(true)
                    }
                    VideoFeedLoadingFailed -> {
                        // Only the spinner is hidden; the adapter's items are left as they are.
                        binding.progress.visibility = GONE
                    }
                    is NotifyValsaRaFullscreenChanged -> {
                        // Only a switch into fullscreen re-centers; leaving fullscreen is ignored.
                        if (action.isFullscreen) {
                            fixPagerPosition()
                        }
                    }
                }
            }
        }
    }

    private fun observeState() {
        lifecycleOwner?.lifecycleScope?.launch {
            viewModel.viewStateFlow.collect { state ->
                if (!state.isLoading && state.isError) {
                    playerSharedViewModel.onEvent(UiEvent.VideoPagerLoadingFailed)
                } else {
                    binding.progress.visibility = if (state.isLoading) VISIBLE else GONE
                    // The index jump runs in setItems' callback after the new items are applied.
                    // It skips the call when the pager is already on the target index and does not
                    // animate, and the resulting onPageSelected is not counted as a user swipe.
                    adapter?.setItems(state.pagerItems) {
                        if (binding.pager.currentItem != state.currentIndex) {
                            binding.pager.setCurrentItem(state.currentIndex, false)
                        }
                    }
                    // Reported for every non-error state, including states still loading.
                    playerSharedViewModel.setFeedElementsSize(state.pagerItems.size)

                    // Notify that the pager items have been loaded.
                    if (!state.isLoading && state.pagerItems.isNotEmpty()) {
                        playerSharedViewModel.onEvent(UiEvent.VideoPagerLoaded)
                    }
                }
            }
        }
    }

    /**
     * Toggles the pager's swipe input after a short delay when shopping opens or closes.
     */
    internal fun shoppingDelayedPagerFreeze(isShoppingOpened: Boolean) {
        // Each call launches its own coroutine with the same delay. With a quick open and close,
        // the job launched last sets the final input state.
        lifecycleOwner?.lifecycleScope?.launch {
            delay(ENABLE_SWIPING_DELAY)
            binding.pager.setUserInputEnabled(isShoppingOpened.not())
        }
    }

    override fun bindDi(bindingName: String?) {
        super.bindDi(bindingName)
    }

    /**
     * The isInitialized guard makes a repeated call tear down only once, though the lifecycle
     * observer is removed on every call. The collectors are not cancelled here; they end when the
     * owner's lifecycleScope is cancelled.
     */
    fun destroy() {
        if (isInitialized.get()) {
            onCloseClickListener = null
            binding.pager.unregisterOnPageChangeCallback(viewPagerCB)
            // The adapter is detached before the child views are removed and the view model is
            // notified.
            binding.pager.adapter = null
            binding.pager.removeAllViews()
            adapter = null
            viewModel.onDestroy()
            isInitialized.set(false)
        }
        lifecycleOwner?.lifecycle?.removeObserver(lifecycleObserver)
    }

    fun initialize(
        lifecycleOwner: LifecycleOwner,
        fragmentManager: FragmentManager,
        parentScopeId: String,
        selectedIndex: Int,
        onCloseClicked: Function0<Unit>
    ) {
        this.lifecycleOwner = lifecycleOwner
        customBindDiToLifecycle(parentScopeId, lifecycleOwner)

        // Keeps up to three pages built on each side of the current one.
        binding.pager.offscreenPageLimit = 3
        onCloseClickListener = onCloseClicked
        adapter = ViewPagerAdapter(
            fragmentManager = fragmentManager,
            lifecycle = lifecycleOwner.lifecycle,
            parentScopeId = scope.scopeId,
            isNewLivestreamPlayerEnabled = getLivestreamPlayerVersion() == PlayerVersion.V2
        )
        binding.pager.adapter = adapter
        // With state saving off, the position comes only from the view model's state, through
        // observeState.
        binding.pager.isSaveEnabled = false // Don't save the pager's state
        binding.pager.registerOnPageChangeCallback(viewPagerCB)
        observeState()
        observeActions()
        observePlayerSharedViewModelActions()
        observePipChanges()
        viewModel.onCreate(selectedIndex)
        isInitialized.set(true)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Re-centers only when the layout bounds actually changed while in PiP.
        if (changed && pipObservable.isInPipModeStateFlow.value) {
            fixPagerPosition()
        }
    }

    override fun onScopeUnBinding() {
        super.onScopeUnBinding()
    }

    override fun unbindDi() {
        super.unbindDi()
    }

    companion object {
        // Delay before toggling the pager's input after shopping opens or closes.
        private const val ENABLE_SWIPING_DELAY = 300L
        /**
         * Wait after leaving PiP before fixPagerPosition re-scrolls the pager.
         */
        private const val FULLSCREEN_RTL_RECENTER_DELAY = 200L
    }
}
