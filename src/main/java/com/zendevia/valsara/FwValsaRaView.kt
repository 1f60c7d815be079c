/*
 * Hosts a video player inside a FrameLayout and gets every collaborator from a
 * dependency-injection scope that init rebuilds. Most collaborators are getters that resolve from
 * the current scope on each read. init creates the scope, the view model and main-thread
 * collectors, then launches the feed load; onShowPlayerAction later swaps in the player pager, and
 * under Compose a global layout listener can trigger it. play, pause, openFullscreen and the
 * viewport callbacks first check SDK initialization and report failures to the error listener.
 * init, destroy and the viewport methods share the isInitialized and isDestroyed flags, so calls
 * made out of order are rejected.
 */
package com.zendevia.valsara

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.zendevia.common.PlayerMode
import com.zendevia.common.SdkStateHolder
import com.zendevia.common.getActivity
import com.zendevia.common.getCurrentLocale
import com.zendevia.common.di.ParentScopeHolder
import com.zendevia.common.executeOnce
import com.zendevia.common.locale.LocaleController
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.scope
import com.zendevia.di.scope.DiScope
import com.zendevia.error.FwErrorListener
import com.zendevia.error.FwErrorObservable
import com.zendevia.error.sdk.SdkLevelError
import com.zendevia.error.valsara.ValsaRaError
import com.zendevia.feed.fullscreen.FullscreenStateHolder
import com.zendevia.logger.LogTarget
import com.zendevia.player.common.AudioStateObservable
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.common.PlayerLaunchMode
import com.zendevia.player.common.PlayerOrchestrator
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.PlayerSharedViewModel.UiEvent
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.common.widget.more.MoreOptionsViewHelper
import com.zendevia.player.pager.PlayerActivity
import com.zendevia.player.pager.PlayerPagerFragment
import com.zendevia.player.pager.PlayerPagerView
import com.zendevia.player.pager.optionmenu.OptionMenuSheetDialogFragment
import com.zendevia.valsara.databinding.FwValsaRaValsaraViewBinding
import com.zendevia.valsara.internal.FeedLoadSequence
import com.zendevia.valsara.internal.ValsaRaScopeDefinition
import com.zendevia.valsara.internal.ValsaRaViewModel
import com.zendevia.valsara.internal.log.ValsaRaLogger
import com.zendevia.viewoptions.ViewOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A view that embeds a ValsaRa player.
 *
 * The following steps are required to use the view:
 * 1. Ensure the Firework SDK has been initialized first
 * 2. Call [init] method
 * 3. Call [setOnErrorListener] method on [FwValsaRaView]
 * 4. Call [play] method on [FwValsaRaView]
 *
 * @see [init]
 * @see [play]
 * @see [setOnErrorListener]
 */
public class FwValsaRaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), ViewScopeComponent {

    /**
     * The constructor gives this an initial random UUID, and initInternal replaces it on every
     * init. The same value feeds the scope definition, the fullscreen intent, the fullscreen check
     * in destroy and getFeedId.
     */
    @PublishedApi
    internal var embedInstanceId: String = UUID.randomUUID().toString()
        private set

    /**
     * Holds the default options until init. The scope created at construction reads this default,
     * because this property is declared before scope.
     */
    private var viewOptions: ViewOptions = ViewOptions.Builder().build()

    /**
     * Assigned in initInternal. destroy uses it to keep the scope alive while fullscreen shows
     * this instance.
     */
    private lateinit var parentScopeHolder: ParentScopeHolder

    private lateinit var fullscreenStateHolder: FullscreenStateHolder

    /**
     * Set in init before initInternal runs. It is later passed to PlayerPagerView.initialize when
     * the pager is added.
     */
    private lateinit var lifecycleOwner: LifecycleOwner

    /**
     * The setter gets a different JVM name so it does not clash with the public
     * setShoppingOverlayListener method of the same signature. destroy resets it to null.
     */
    @PublishedApi
    @set:JvmName("assignShoppingOverlayListener")
    internal var shoppingOverlayListener: ValsaRaShoppingOverlayListener? = null

    /**
     * Only initInternal assigns this. setOnErrorListener and removeOnErrorListener read it, so
     * they throw UninitializedPropertyAccessException if init has not run.
     */
    private lateinit var clientErrorObservable: FwErrorObservable

    /**
     * Used to host the pager, to look up the pager fragment by tag and to add the option menu
     * sheet.
     */
    private lateinit var fragmentManager: FragmentManager

    /**
     * Holds one listener at a time. Every SDK and lifecycle error in this class is reported to it
     * directly, and it is also registered with clientErrorObservable.
     */
    private var errorListener: FwErrorListener? = null

    /**
     * Renamed on the JVM for the same reason as shoppingOverlayListener, because
     * setFeedLoadListener has the same signature.
     */
    @PublishedApi
    @set:JvmName("assignFeedLoadListener")
    internal var feedLoadListener: FeedLoadListener? = null

    /**
     * Resolved from the new scope and initialised in initInternal.
     */
    @PublishedApi
    internal lateinit var sharedViewModel: PlayerSharedViewModel

    /**
     * Stays null until the first onShowPlayerAction adds a pager to the container.
     */
    private var playerPagerView: PlayerPagerView? = null

    /**
     * Inflated and attached to this view at construction, so loader, container and pipCover exist
     * before init.
     */
    @PublishedApi
    internal val binding: FwValsaRaValsaraViewBinding =
        FwValsaRaValsaraViewBinding.inflate(LayoutInflater.from(context), this, true)

    private val moreOptionsViewHelper: MoreOptionsViewHelper get() =
        // Resolved from the current scope on each access; throws IllegalStateException if the
        // scope has no binding.
        scope.provideOrNull(createKey("", MoreOptionsViewHelper::class.java), ParametersHolder())
            ?: throw IllegalStateException("No value found for type ${MoreOptionsViewHelper::class.java}")

    private val playerFeedElementRepository: PlayerFeedElementRepository get() =
        scope.provideOrNull(createKey("", PlayerFeedElementRepository::class.java), ParametersHolder())
            ?: throw IllegalStateException("No value found for type ${PlayerFeedElementRepository::class.java}")

    private val playerOrchestrator: PlayerOrchestrator get() =
        scope.provideOrNull(createKey("", PlayerOrchestrator::class.java), ParametersHolder())
            ?: throw IllegalStateException("No value found for type ${PlayerOrchestrator::class.java}")

    @PublishedApi
    internal val pipObservable: PipObservable get() =
        scope.provideOrNull(createKey("", PipObservable::class.java), ParametersHolder())
            ?: throw IllegalStateException("No value found for type ${PipObservable::class.java}")

    private val playerMode: PlayerMode get() =
        scope.provideOrNull(createKey("", PlayerMode::class.java), ParametersHolder())
            ?: throw IllegalStateException("No value found for type ${PlayerMode::class.java}")

    private val audioStateObservable: AudioStateObservable get() =
        scope.provideOrNull(createKey("", AudioStateObservable::class.java), ParametersHolder())
            ?: throw IllegalStateException("No value found for type ${AudioStateObservable::class.java}")

    /**
     * Set to true only after initInternal returns, so an exception during setup leaves it false.
     * destroy clears it.
     */
    private val isInitialized = AtomicBoolean(false)

    /**
     * init resets it to false before the already-initialized check. destroy sets it to true at the
     * very end.
     */
    private val isDestroyed = AtomicBoolean(false)

    /**
     * When true, attaching to and detaching from the window drive onViewportEntered and
     * onViewportLeft.
     */
    private var pauseWhenNotVisible: Boolean = DEFAULT_PAUSE_WHEN_NOT_VISIBLE

    private val localeController: LocaleController get() =
        scope.provideOrNull(createKey("", LocaleController::class.java), ParametersHolder())
            ?: throw IllegalStateException("No value found for type ${LocaleController::class.java}")

    private val logger: ValsaRaLogger get() =
        scope.provideOrNull(createKey("", ValsaRaLogger::class.java), ParametersHolder())
            ?: throw IllegalStateException("No value found for type ${ValsaRaLogger::class.java}")

    /**
     * Required by ViewScopeComponent. The view model store lookup and the Compose layout listener
     * go through it.
     */
    override val view: View = this

    /**
     * Created at construction with the default options; the non-null assertion throws if the
     * context does not lead to an activity. initInternal unbinds it and replaces it on each init.
     */
    override var scope: DiScope = scope(ValsaRaScopeDefinition(activity = getActivity()!!, embedInstanceId = embedInstanceId, viewOptions = viewOptions))

    /**
     * play and pause dereference it without checking isInitialized, so they need init to have
     * completed.
     */
    private lateinit var viewModel: ValsaRaViewModel

    /**
     * init creates a new one before the already-initialized check, and destroy cancels it.
     */
    private lateinit var uiScope: CoroutineScope

    /**
     * Uses a qualifier to tell this Boolean binding apart from other Boolean bindings such as the
     * auto-play flag.
     */
    @PublishedApi
    internal val isUsedOnJetpackCompose: Boolean get() =
        scope.provideOrNull(createKey("USED_ON_JETPACK_COMPOSE_QUALIFIER", Boolean::class.java), ParametersHolder())
            ?: throw IllegalStateException("No value found for type ${Boolean::class.java}")

    /**
     * Set this flag to let the FwValsaRaView show the player pager once the view becomes visible.
     * The FwValsaRaView's global layout listener is added once init() is called,
     * and the listener is removed once the view is visible and the show player action is done.
     */
    @PublishedApi
    internal var isComposeShowPlayerActionDelay: Boolean = false

    /**
     * Set inside the mutex by onShowPlayerAction. Once it is true, the Compose layout listener
     * removes itself on the next visible layout.
     */
    private var isShowPlayerActionFinished: Boolean = false

    /**
     * Read only when handleEnterViewPortInternal runs its play block.
     */
    private val isAutoPlayEnabled: Boolean get() =
        scope.provideOrNull(createKey("STORY_BLOCK_ENABLE_AUTO_PLAY_QUALIFIER", Boolean::class.java), ParametersHolder())
            ?: throw IllegalStateException("No value found for type ${Boolean::class.java}")

    /**
     * Serializes onShowPlayerAction so overlapping calls cannot interleave removing and adding the
     * pager.
     */
    private val mutex = Mutex()

    /**
     * The binding is stored as a raw Function0 and cast. It is invoked at each openFullscreen
     * call, so the mode is read at launch time.
     */
    @Suppress("UNCHECKED_CAST")
    private val playerLaunchMode: () -> PlayerLaunchMode get() =
        scope.provideOrNull(createKey("PLAYER_ACTIVITY_LAUNCH_MODE_QUALIFIER", Function0::class.java), ParametersHolder()) as (() -> PlayerLaunchMode)?
            ?: throw IllegalStateException("No value found for type ${Function0::class.java}")

    /**
     * Built by executeOnce from two blocks. One block ends manual lifecycle handling and plays
     * when auto-play is enabled; the other forwards to onViewportEntered. executeOnce decides
     * which block runs on a given call.
     */
    private val handleEnterViewPortInternal: () -> Unit = executeOnce({
        sharedViewModel.breakHandleLifecycleManuallyState()
        if (isAutoPlayEnabled) {
            play()
        }
    }) {
        onViewportEntered()
    }

    /**
     * Initialize ValsaRa view data before displaying it.
     *
     * @param[fragmentManager] The [FragmentManager] used to show the player and its dialogs.
     * @param[lifecycleOwner] The [LifecycleOwner] of the player pager.
     * @param[viewOptions] The [ViewOptions] representing the ValsaRa data to be displayed.
     * @param[pauseWhenNotVisible] the default value is true. If set to false, ValsaRa will continue
     * playing even when the view is not visible.
     */
    public fun init(
        fragmentManager: FragmentManager,
        lifecycleOwner: LifecycleOwner,
        viewOptions: ViewOptions,
        pauseWhenNotVisible: Boolean = DEFAULT_PAUSE_WHEN_NOT_VISIBLE,
    ) {
        // init and destroy both lock on this, so their flag checks and scope swaps cannot overlap.
        synchronized(this) {
            if (!SdkStateHolder.isSdkInitialized()) {
                errorListener?.onFwError(SdkLevelError.SdkNotInitialized)
                return
            }

            // A SupervisorJob stops one failing collector from cancelling the others.
            // Dispatchers.Main is used because the collectors touch views.
            uiScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
            isDestroyed.set(false)

            // A second init is rejected with an error and an external log. The caller has to
            // create a new view to change options.
            if (isInitialized.get()) {
                errorListener?.onFwError(
                    ValsaRaError.InitializationFailed("ValsaRaView is already initialized! Create a new instance if you need a change."),
                )
                logger.e("ValsaRaView is already initialized! Create a new instance if you need a change.", LogTarget.EXTERNAL)
                return
            }
            this.pauseWhenNotVisible = pauseWhenNotVisible
            this.lifecycleOwner = lifecycleOwner

            // Drops any pager left in the container before the new scope is built.
            removeCurrentPlayerPagerView()
            initInternal(fragmentManager, viewOptions)
            isInitialized.set(true)
        }
    }

    /**
     * Reads playerMode from the scope on each call. FIT_MODE gets the drawable background; every
     * other mode gets the plain color.
     */
    internal fun applyRoundedCornersToPipCoverIfNeeded() {
        if (playerMode == PlayerMode.FIT_MODE) {
            val drawable = ContextCompat.getDrawable(context, com.zendevia.uikit.R.drawable.fw__bg_pip_cover)
            binding.pipCover.background = drawable
        } else {
            binding.pipCover.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    com.zendevia.uikit.R.color.fw__bg_pip_cover_color,
                ),
            )
        }
    }

    /**
     * Returning true consumes every touch on the cover, so gestures never reach the player
     * underneath it.
     */
    @SuppressLint("ClickableViewAccessibility")
    internal fun blockGesturesWhenPipCoverShown() {
        binding.pipCover.setOnTouchListener { _, _ ->
            true
        }
    }

    /**
     * The steps run in a fixed order. The scope is swapped first, then the collaborators are
     * resolved, the collectors started, the view model created, and finally the feed load
     * launched.
     */
    private fun initInternal(
        fragmentManager: FragmentManager,
        viewOptions: ViewOptions,
    ) {
        // This runs before the scope is replaced, so localeController here resolves from the
        // previous scope.
        getCurrentLocale()?.let {
            localeController.setLocale(it)
        }

        // Unbinds the old scope before the field is overwritten; otherwise it could no longer be
        // reached.
        unbindDi()

        // A new id makes the new scope definition differ from the previous one.
        embedInstanceId = UUID.randomUUID().toString()
        this@FwValsaRaView.viewOptions = viewOptions
        // The properties resolved from the scope read the current one on each access, so after
        // this they answer from the new scope.
        scope = scope(ValsaRaScopeDefinition(activity = getActivity()!!, embedInstanceId = embedInstanceId, viewOptions = viewOptions))
        bindDi()
        this@FwValsaRaView.fragmentManager = fragmentManager

        // These lookups must follow the scope assignment above so that they come from the new
        // scope. Each one throws IllegalStateException if the binding is missing.
        clientErrorObservable = scope.provideOrNull(createKey("", FwErrorObservable::class.java), ParametersHolder())
            ?: throw IllegalStateException("No value found for type ${FwErrorObservable::class.java}")
        sharedViewModel = scope.provideOrNull(createKey("", PlayerSharedViewModel::class.java), ParametersHolder())
            ?: throw IllegalStateException("No value found for type ${PlayerSharedViewModel::class.java}")
        sharedViewModel.init()
        parentScopeHolder = scope.provideOrNull(createKey("", ParentScopeHolder::class.java), ParametersHolder())
            ?: throw IllegalStateException("No value found for type ${ParentScopeHolder::class.java}")
        fullscreenStateHolder = scope.provideOrNull(createKey("", FullscreenStateHolder::class.java), ParametersHolder())
            ?: throw IllegalStateException("No value found for type ${FullscreenStateHolder::class.java}")

        // Changes in picture-in-picture state drive the cover's visibility through this collector.
        uiScope.launch {
            pipObservable.isInPipModeStateFlow.collect(PipCoverVisibilityCollector<Boolean>(this@FwValsaRaView))
        }

        // Changes in the more-options visibility are passed to AccessibilityCollector, which
        // receives this view.
        uiScope.launch {
            moreOptionsViewHelper.isMorOptionsVisibleFlow.collect(AccessibilityCollector<Boolean>(this@FwValsaRaView))
        }

        val vmKey = createKey("", ValsaRaViewModel::class.java)
        // The factory is looked up under the same key as the view model and cast for
        // ViewModelProvider.
        val vmFactory = summonFactory(vmKey, ParametersHolder()) as ViewModelProvider.Factory
        // Searches the view hierarchy for a store owner. If none is found, requireNotNull throws
        // IllegalArgumentException with this message.
        val viewModelStoreOwner = requireNotNull(view.findNearestViewModelStoreOwner()) { "Cannot find ViewModelStoreOwner" }
        // The ViewModel key includes scopeId, so each init gets its own ValsaRaViewModel from
        // the shared store owner instead of reusing the previous one.
        viewModel = ViewModelProvider(viewModelStoreOwner, vmFactory)[getViewModelKey(vmKey, scope.scopeId), ValsaRaViewModel::class.java]

        subscribeToViewModelActions()
        setupForJetpackCompose()
        // The load runs in viewModelScope, so destroy stops it when it cancels that scope.
        viewModel.viewModelScope.launch(block = FeedLoadSequence(viewModel))
    }

    /**
     * Published for inline callers. It relies on uiScope, so it must run after init. playerMode is
     * read once here and passed to the collector.
     */
    @PublishedApi
    internal fun subscribeToSharedActions() {
        uiScope.launch {
            sharedViewModel.actionFlow.collect(SharedActionsCollector(this@FwValsaRaView, playerMode))
        }
    }

    private fun subscribeToViewModelActions() {
        uiScope.launch {
            viewModel.actionsFlow.collect(ViewModelActionsCollector(this@FwValsaRaView))
        }
    }

    /**
     * Launches fullscreen
     *
     * Starts [PlayerActivity] with the content of this ValsaRa.
     */
    public fun openFullscreen() {
        if (!SdkStateHolder.isSdkInitialized()) {
            errorListener?.onFwError(SdkLevelError.SdkNotInitialized)
            return
        }
        // Calls reSyncRequiresOnClose on the orchestrator before the activity starts.
        playerOrchestrator.reSyncRequiresOnClose()
        // The activity receives the scope id and the embed id. destroy keeps the scope when
        // fullscreen shows this instance.
        val scopeId = scope.scopeId
        val point = PlayerActivity.EntryPoint.STORY_BLOCK
        // Passes the currently playing index to PlayerActivity.getIntent along with the ids.
        val playingIndex = playerFeedElementRepository.getPlayingFeedElementIndex()
        context.startActivity(
            PlayerActivity.getIntent(
                context,
                scopeId,
                embedInstanceId,
                point,
                playingIndex,
                playerLaunchMode(),
            ),
        )
    }

    /**
     * Sets the listener for shopping overlay events of this ValsaRa.
     */
    public fun setShoppingOverlayListener(shoppingOverlayListener: ValsaRaShoppingOverlayListener?) {
        this.shoppingOverlayListener = shoppingOverlayListener
    }

    /**
     * The safe cast yields null when no fragment carries the tag or it has another type. In that
     * case nothing happens.
     */
    internal fun enableAccessibilityInPlayerPagerFragment(enable: Boolean) {
        (fragmentManager.findFragmentByTag(PLAYER_FRAGMENT_TAG) as? PlayerPagerFragment)?.enableAccessibility(enable)
    }

    /**
     * Play content in the ValsaRaView.
     */
    public fun play() {
        if (!SdkStateHolder.isSdkInitialized()) {
            errorListener?.onFwError(SdkLevelError.SdkNotInitialized)
            return
        }
        // Sends OnStartPlayer to the shared view model held by the view model, then reports a user
        // play through the commander.
        viewModel.playerSharedViewModel.onEvent(UiEvent.OnStartPlayer)
        viewModel.valsaRaCommander.onUserPlayVideo()
    }

    /**
     * Pause content in the ValsaRaView.
     */
    public fun pause() {
        if (!SdkStateHolder.isSdkInitialized()) {
            errorListener?.onFwError(SdkLevelError.SdkNotInitialized)
            return
        }
        viewModel.playerSharedViewModel.onEvent(UiEvent.OnPausePlayer)
    }

    /**
     * @param [listener] set a listener to listen when error occurs
     *
     * @see [removeOnErrorListener]
     *
     */
    public fun setOnErrorListener(listener: FwErrorListener) {
        // Unregisters the previous listener first, so at most one listener from this view stays
        // registered.
        errorListener?.let {
            clientErrorObservable.removeListener(it)
        }

        clientErrorObservable.addListener(listener)
        errorListener = listener
    }

    /**
     * @param [listener] removes listener
     *
     * @see [setOnErrorListener]
     * @see [FwErrorListener]
     */
    public fun removeOnErrorListener(listener: FwErrorListener) {
        clientErrorObservable.removeListener(listener)
    }

    /**
     * If it's decided that ValsaRa should stop work, call this in order to correctly release and clean up all internal events/data
     *
     * */
    public fun destroy() {
        // The order matters. The audio release, pager removal and listener cleanup run before the
        // initialization check, so destroy without init still clears them and then reports
        // DestructionFailed.
        synchronized(this) {
            if (SdkStateHolder.isSdkInitialized()) {
                if (isDestroyed.get()) {
                    // A second destroy is reported through the listener that is still stored, even
                    // though it was unregistered from the observable.
                    errorListener?.onFwError(
                        ValsaRaError.DestructionFailed("ValsaRaView is already destroyed!"),
                    )
                    return
                }

                audioStateObservable.release()

                removeCurrentPlayerPagerView()

                errorListener?.let {
                    clientErrorObservable.removeListener(it)
                }

                feedLoadListener = null
                shoppingOverlayListener = null

                if (!isInitialized.get()) {
                    errorListener?.onFwError(
                        ValsaRaError.DestructionFailed("ValsaRaView is not initialized!"),
                    )
                    return
                }

                // Cancelling viewModelScope stops FeedLoadSequence. uiScope is cancelled after
                // sharedViewModel.destroy.
                viewModel.viewModelScope.cancel()
                sharedViewModel.destroy()
                uiScope.cancel()

                // While fullscreen shows this embed id, the scope is passed to parentScopeHolder
                // rather than unbound, so fullscreen keeps it.
                if (fullscreenStateHolder.isFullscreen(embedInstanceId)) {
                    parentScopeHolder.setScope(scope)
                } else {
                    unbindDi()
                }

                isInitialized.set(false)
                isDestroyed.set(true)
            } else {
                errorListener?.onFwError(SdkLevelError.SdkNotInitialized)
            }
        }
    }

    /**
     * To be called when [FwValsaRaView] has scrolled back into a visible position.
     */
    public fun enterViewPort() {
        // Runs the same guards as onViewportEntered, then goes through the executeOnce handler
        // instead of sending the events directly.
        if (!SdkStateHolder.isSdkInitialized()) {
            errorListener?.onFwError(SdkLevelError.SdkNotInitialized)
            return
        }
        if (!isInitialized.get()) {
            logger.w("ValsaRaView is not initialized!", LogTarget.EXTERNAL)
            return
        }
        if (isDestroyed.get()) {
            logger.w("ValsaRaView is destroyed!", LogTarget.EXTERNAL)
            return
        }

        handleEnterViewPortInternal()
    }

    /**
     * To be called when [FwValsaRaView] has scrolled out of a visible position.
     * This view will pause any ongoing content.
     */
    public fun leftViewPort() {
        // onViewportLeft returns silently when the view is not initialized or is already
        // destroyed.
        onViewportLeft()
    }

    /**
     * Before init, onViewportEntered only logs a warning, so an early attach has no effect.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (pauseWhenNotVisible) {
            onViewportEntered()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (pauseWhenNotVisible) {
            onViewportLeft()
        }
    }

    /**
     * Sends OnEnterViewPort through the view model's shared view model and OnValsaRaAttached
     * through sharedViewModel.
     */
    public fun onViewportEntered() {
        if (!SdkStateHolder.isSdkInitialized()) {
            errorListener?.onFwError(SdkLevelError.SdkNotInitialized)
            return
        }
        if (!isInitialized.get()) {
            logger.w("ValsaRaView is not initialized!", LogTarget.EXTERNAL)
            return
        }
        if (isDestroyed.get()) {
            logger.w("ValsaRaView is destroyed!", LogTarget.EXTERNAL)
            return
        }

        viewModel.playerSharedViewModel.onEvent(UiEvent.OnEnterViewPort)
        sharedViewModel.onEvent(UiEvent.OnValsaRaAttached)
    }

    /**
     * Unlike onViewportEntered, it returns without logging when the view is not initialized or is
     * destroyed.
     */
    public fun onViewportLeft() {
        if (!SdkStateHolder.isSdkInitialized()) {
            errorListener?.onFwError(SdkLevelError.SdkNotInitialized)
            return
        }
        if (!isInitialized.get()) {
            return
        }
        if (isDestroyed.get()) {
            return
        }

        viewModel.playerSharedViewModel.onEvent(UiEvent.OnPausePlayer)
        sharedViewModel.onEvent(UiEvent.OnValsaRaDetached)
    }

    /**
     * Does nothing unless the scope says the view is hosted in Jetpack Compose. Otherwise the
     * listener stays registered until a visible layout finds either flag set.
     */
    private fun setupForJetpackCompose() {
        if (!isUsedOnJetpackCompose) return

        val onGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Wait until at least a part of the view is visible.
                if (!view.getLocalVisibleRect(Rect())) return
                if (isShowPlayerActionFinished) {
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    return
                }
                // When the delay flag is set, the pager is shown on uiScope and the listener
                // removes itself. When neither flag is set, it keeps checking on every later
                // layout.
                if (isComposeShowPlayerActionDelay) {
                    uiScope.launch {
                        onShowPlayerAction()
                    }
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
    }

    /**
     * Hides the loader and shows the player pager.
     * */
    @PublishedApi
    @JvmSynthetic
    internal suspend fun onShowPlayerAction() {
        // Hides the loader, replaces the pager and marks the action finished, all under one lock.
        mutex.withLock {
            with(binding) {
                loader.visibility = View.GONE
            }
            replaceCurrentPlayerPagerView(fragmentManager)
            isShowPlayerActionFinished = true
        }
    }

    /**
     * The new pager is initialised with this scope's id and fills the container through
     * MATCH_PARENT layout params.
     */
    private fun addCurrentPlayerPagerView(fragmentManager: FragmentManager) {
        playerPagerView = PlayerPagerView(context).also { playerPagerView ->
            playerPagerView.initialize(
                lifecycleOwner,
                fragmentManager,
                scope.scopeId,
                0,
                {},
            )

            val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            binding.container.addView(playerPagerView, lp)
        }
    }

    /**
     * Destroys the current pager if there is one, then clears the container even when no pager was
     * ever added.
     */
    private fun removeCurrentPlayerPagerView() {
        playerPagerView?.destroy()
        binding.container.removeAllViews()
    }

    private fun replaceCurrentPlayerPagerView(fragmentManager: FragmentManager) {
        removeCurrentPlayerPagerView()
        addCurrentPlayerPagerView(fragmentManager)
    }

    @PublishedApi
    @JvmSynthetic
    internal fun showOpenMoreDialog(fragment: OptionMenuSheetDialogFragment) {
        // The sheet is added into the container with no tag. commit is asynchronous, so the sheet
        // appears after the transaction runs.
        fragmentManager.beginTransaction().add(R.id.container, fragment, null).commit()
    }

    /**
     * Sets a listener that is notified about the loading of the feed.
     *
     * @param [feedLoadListener] set's a feedLoadListener
     * */
    public fun setFeedLoadListener(feedLoadListener: FeedLoadListener?) {
        this.feedLoadListener = feedLoadListener
    }

    /**
     * The feed instance ID associated with this ValsaRa.
     * */
    public fun getFeedId(): String {
        // The returned id changes after every init, because initInternal generates a new one.
        return embedInstanceId
    }

    companion object {
        /**
         * Tag that enableAccessibilityInPlayerPagerFragment uses to find the pager fragment.
         */
        private const val PLAYER_FRAGMENT_TAG = "PLAYER_FRAGMENT_TAG"
        /**
         * Default used by init, and by this view before init.
         */
        private const val DEFAULT_PAUSE_WHEN_NOT_VISIBLE = true
    }
}
