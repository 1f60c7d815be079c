/*
 * Shows the screen for a livestream that has ended: a poster background that is blurred on Android
 * 12 and later, an optional logo badge, a close button and previous/next arrows. The streamable id
 * from the arguments builds the DI scope, onCreate loads the Streamable from the repository, and
 * onViewCreated gets CompletedViewModel and starts collecting flows. Lifecycle, visibility and
 * shared player actions are passed on to that view model, and arrow taps and playback end go to
 * PlayerSharedViewModel. When the scope has no parent, most callbacks return early and none of
 * this setup runs.
 */
package com.zendevia.player.pager.livestreamplayer.completed

import android.content.Context
import android.graphics.RenderEffect
import android.graphics.Shader
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.zendevia.common.feed.Streamable
import com.zendevia.common.isTalkbackEnabled
import com.zendevia.di.android.ScopeAwareFragment
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.imageloading.ImageLoader
import com.zendevia.uikit.toPlayable
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.layoutManager.PreviousNextVideoLayoutManager
import com.zendevia.player.common.valsara.ValsaRaCompactStateProvider
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerFragmentCompletedBinding
import com.zendevia.player.pager.livestreamplayer.internal.completed.CompletedViewModel
import com.zendevia.player.pager.livestreamplayer.internal.completed.livestreamCompletedScope
import com.zendevia.viewoptions.LogoConfig
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Implements the arrow click listener so that the layout manager built in
 * initPreviousNextVideoLayoutManager can send its taps back here.
 */
internal class CompletedFragment :
    ScopeAwareFragment(),
    PreviousNextVideoLayoutManager.OnPreviousNextVideoClickListener {

    /**
     * Reading scope before onCreate assigns the lateinit streamableId throws, so onCreate sets the
     * id first, even before super.onCreate.
     */
    override val scope: DiScope by lazy {
        livestreamCompletedScope(
            streamableId = streamableId,
        )
    }

    /**
     * Each lazy field resolves its value from the scope on first read, not at construction; a
     * missing binding then throws IllegalStateException.
     */
    private val embedInstanceId: String by SynchronizedLazyImpl({
        scope.provideOrNull(createKey("embedInstanceId", String::class.java), ParametersHolder())
            ?: throw IllegalStateException("No value found for type " + String::class.java)
    }, null)
    private val playId: String by SynchronizedLazyImpl({
        scope.provideOrNull(createKey("playId", String::class.java), ParametersHolder())
            ?: throw IllegalStateException("No value found for type " + String::class.java)
    }, null)

    private val valsaRaCompactStateProvider: ValsaRaCompactStateProvider by SynchronizedLazyImpl({
        scope.provideOrNull(
            createKey("", ValsaRaCompactStateProvider::class.java),
            ParametersHolder(),
        )
            ?: throw IllegalStateException("No value found for type " + ValsaRaCompactStateProvider::class.java)
    }, null)

    /**
     * Assigned in onCreate only when setup is not skipped, so members that read it must run after
     * that guard.
     */
    private lateinit var streamable: Streamable
    private lateinit var streamableId: String

    private val playerSharedViewModel: PlayerSharedViewModel by SynchronizedLazyImpl({
        scope.provideOrNull(
            createKey("", PlayerSharedViewModel::class.java),
            ParametersHolder(),
        )
            ?: throw IllegalStateException("No value found for type " + PlayerSharedViewModel::class.java)
    }, null)
    private val logoConfig: LogoConfig by SynchronizedLazyImpl({
        scope.provideOrNull(createKey("", LogoConfig::class.java), ParametersHolder())
            ?: throw IllegalStateException("No value found for type " + LogoConfig::class.java)
    }, null)
    private val imageLoader: ImageLoader by SynchronizedLazyImpl({
        scope.provideOrNull(createKey("", ImageLoader::class.java), ParametersHolder())
            ?: throw IllegalStateException("No value found for type " + ImageLoader::class.java)
    }, null)

    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter at the bottom unwraps
     * it for the view's lifetime.
     */
    private var _binding: FwLivestreamPlayerFragmentCompletedBinding? = null
    /**
     * Created in onViewCreated only when a parent scope exists, which is why the lifecycle methods
     * check initializationSkipped before calling it.
     */
    private lateinit var viewModel: CompletedViewModel
    private lateinit var previousNextVideoLayoutManager: PreviousNextVideoLayoutManager

    // Without a parent scope the fragment skips its setup.
    private val initializationSkipped: Boolean
        get() = scope.parentScope == null

    /**
     * Acts only when the touch exploration flag and the TalkBack check agree: both on switches
     * talkback mode on, and both off switches it off. A mixed state leaves the mode as it was.
     */
    private val accessibilityStateChangeListener =
        AccessibilityManager.TouchExplorationStateChangeListener { enabled ->
            lifecycleScope.launch {
                when {
                    enabled && requireContext().isTalkbackEnabled() -> previousNextVideoLayoutManager.setTalkbackMode(true)
                    !enabled && !requireContext().isTalkbackEnabled() -> previousNextVideoLayoutManager.setTalkbackMode(false)
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing STREAMABLE_ID_ARG fails at once with IllegalArgumentException rather than
        // later inside the scope.
        this.streamableId = arguments?.getString(STREAMABLE_ID_ARG)
            ?: throw IllegalArgumentException("Cannot proceed without streamable id!")
        super.onCreate(savedInstanceState)

        if (initializationSkipped) return

        val repository = scope.provideOrNull(
            createKey("", PlayerFeedElementRepository::class.java),
            ParametersHolder(),
        )
            ?: throw IllegalStateException("No value found for type " + PlayerFeedElementRepository::class.java)

        // If the element is absent or is not a Streamable, the safe cast gives null and the
        // fragment throws.
        streamable = repository
            .getFeedElementById(streamableId) as? Streamable
            ?: throw IllegalArgumentException("Cannot proceed without streamable!")

        // Registered once per onCreate and removed in onDetach.
        setupAccessibilityListener()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated without a parent container; the root is returned even when setup is skipped, so
        // the fragment always has a view.
        _binding = FwLivestreamPlayerFragmentCompletedBinding.inflate(LayoutInflater.from(context))

        if (initializationSkipped) return binding.root

        // Both steps read streamable, so they must come after the skip guard.
        initBackgroundLayer()
        initLogo()

        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        // The view model exists only when setup ran, so onDestroy is guarded the same way.
        if (!initializationSkipped) viewModel.onDestroy()
        super.onDestroyView()
    }

    override fun onDetach() {
        // Not guarded by initializationSkipped, because registration happens in onCreate after
        // that check.
        removeAccessibilityListener()
        super.onDetach()
    }

    override fun onNextVideoClicked() {
        // Sends this item, converted to a playable, with the play id; the shared view model
        // decides what plays next.
        playerSharedViewModel.onEvent(
            PlayerSharedViewModel.UiEvent.OnNextClicked(
                streamable.toPlayable(),
                playId,
            ),
        )
    }

    override fun onPause() {
        // super.onPause() returns Unit, so this forwards the call and exits in one step.
        if (initializationSkipped) return super.onPause()

        // Keep going while shown in picture-in-picture.
        if (!requireActivity().isInPictureInPictureMode) {
            viewModel.onPaused()
        }
        super.onPause()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        if (shouldShowLogo()) {
            binding.logoHint.isVisible = !isInPictureInPictureMode
            // In picture-in-picture the logo hint is hidden and the badge moves lower, to 40
            // percent of the free vertical space instead of 23 percent.
            binding.liveEndBadge.updateLayoutParams<ConstraintLayout.LayoutParams> {
                verticalBias = when {
                    isInPictureInPictureMode -> 0.4f
                    else -> 0.23f
                }
            }
        }
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
    }

    override fun onPreviousVideoClicked() {
        playerSharedViewModel.onEvent(
            PlayerSharedViewModel.UiEvent.OnPrevClicked(
                streamable.toPlayable(),
                playId,
            ),
        )
    }

    override fun onResume() {
        super.onResume()

        if (initializationSkipped) return

        // Visible only when the shared view model's current element id equals this streamable's
        // id; another item's id gives onResumed(false).
        val isVisible = streamable.id == playerSharedViewModel.visibleElementId.value
        viewModel.onResumed(isVisible)
    }

    override fun onStop() {
        super.onStop()
        if (initializationSkipped) return
        viewModel.onStopped()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (initializationSkipped) return

        // The view model key includes the scope id, so each scope gets its own CompletedViewModel
        // within this fragment's store.
        val key = createKey("", CompletedViewModel::class.java)
        val factory = summonFactory(key, ParametersHolder()) as ViewModelProvider.Factory
        viewModel = ViewModelProvider(this, factory)
            .get(getViewModelKey(key, scope.scopeId), CompletedViewModel::class.java)

        // The arrow layout manager is built here, before the collectors below use it.
        initViews(binding)

        // All collectors use the view lifecycle, so they stop when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.actionFlow.collect(::handleViewModelAction)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels an unfinished arrow check when a newer last feed item arrives.
            playerSharedViewModel.lastFeedItemFlow.collectLatest {
                previousNextVideoLayoutManager.checkArrowsAndPlayerBehavior(it)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Start and resume re-check visibility the same way as onResume, pause is passed on,
            // and other actions are ignored.
            playerSharedViewModel.actionFlow.collect { action ->
                when (action) {
                    is PlayerSharedViewModel.Action.StartPlayer,
                    is PlayerSharedViewModel.Action.ResumePlayer,
                    -> {
                        val isVisible = streamable.id == playerSharedViewModel.visibleElementId.value
                        viewModel.onResumed(isVisible)
                    }

                    is PlayerSharedViewModel.Action.PausePlayer,
                    -> viewModel.onPaused()

                    else -> Unit
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            playerSharedViewModel.visibleElementId.collect {
                handleVisibilityChanged(visibleElementId = it)
            }
        }

        // Called after the collectors are launched, so they are already running when the view
        // model starts.
        viewModel.onCreated()
        playerSharedViewModel.onUpdateFeedElementState()
    }

    private fun handleViewModelAction(action: CompletedViewModel.Action) {
        when (action) {
            CompletedViewModel.Action.Finished -> {
                // While TalkBack is on, the playback-ended event is not sent, so the shared view
                // model gets no end signal for this item.
                if (!context.isTalkbackEnabled()) {
                    playerSharedViewModel.onEvent(
                        PlayerSharedViewModel.UiEvent.OnVideoPlaybackEnded(
                            feedElement = streamable,
                        ),
                    )
                }
            }
            else -> Unit
        }
    }

    private fun handleVisibilityChanged(visibleElementId: String?) {
        // A null visible id counts as not visible.
        val isVisible = streamable.id == visibleElementId
        viewModel.onVisibilityChanged(isVisible = isVisible)
    }

    private fun initBackgroundLayer() {
        binding.thumbnail.apply {
            isVisible = true
            setImageLoader(imageLoader)
            load(streamable.posterUrl, null, 0)
        }

        // On Android 12 (S) and later the poster is blurred with RenderEffect at radius 80 under a
        // light overlay; older versions get no blur and a dark overlay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            binding.blurlayer.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    com.zendevia.uikit.R.color.fw__blur_light,
                ),
            )
            binding.thumbnail.setRenderEffect(
                RenderEffect.createBlurEffect(80f, 80f, Shader.TileMode.MIRROR),
            )
        } else {
            binding.blurlayer.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    com.zendevia.uikit.R.color.fw__blur_dark,
                ),
            )
        }
    }

    private fun initPipAwareContainer() {
        // In compact mode the picture-in-picture container is left uninitialised.
        if (isInCompactValsaRaView()) {
            return
        }

        binding.pipAwareContainer.init(embedInstanceId)
    }

    private fun isInCompactValsaRaView(): Boolean {
        return valsaRaCompactStateProvider.isInCompactValsaRaView
    }

    private fun initPreviousNextVideoLayoutManager() {
        val id = streamable.id
        // repeatMode and isTalkbackEnabled are passed as lambdas, so the current value is read on
        // each call instead of being fixed here. No player view is attached on this screen.
        this.previousNextVideoLayoutManager = PreviousNextVideoLayoutManager(
            feedElementId = id,
            videoPlayerView = null,
            repeatMode = {
                playerSharedViewModel.repeatMode
            },
            isTalkbackEnabled = {
                requireContext().isTalkbackEnabled()
            },
            previousNextVideoLayoutBinding = binding.previousNextVideoLayout,
            onPreviousNextVideoClickListener = this,
        )
    }

    private fun initLogo() {
        val shouldShowLogo = shouldShowLogo()
        // The center hint and the logo views are shown in opposite states, so exactly one of them
        // is visible.
        binding.centerHint.isVisible = !shouldShowLogo
        binding.liveEndBadge.isVisible = shouldShowLogo
        binding.logoHint.isVisible = shouldShowLogo

        if (shouldShowLogo) {
            binding.liveEndBadge.bind(imageLoader, streamable.logo)
        }
    }

    private fun shouldShowLogo(): Boolean {
        // Both the config flag and a non-empty logo are needed; a null or empty logo gives false.
        return logoConfig.showLogo &&
            !streamable.logo.isNullOrEmpty()
    }

    private fun initTitleBar() {
        binding.imgClose.apply {
            // Hidden in compact mode; a tap finishes the whole activity, not just this fragment.
            isVisible = !isInCompactValsaRaView()
            setOnClickListener {
                requireActivity().finish()
            }
        }
    }

    private fun initViews(binding: FwLivestreamPlayerFragmentCompletedBinding) {
        // The layout manager must exist before the collectors in onViewCreated call
        // checkArrowsAndPlayerBehavior.
        initPreviousNextVideoLayoutManager()
        initPipAwareContainer()
        initTitleBar()
    }

    private fun setupAccessibilityListener() {
        // Looked up again here and in removeAccessibilityListener, so the same listener instance
        // is added and removed.
        val accessibilityManager =
            requireContext().getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        accessibilityManager.addTouchExplorationStateChangeListener(accessibilityStateChangeListener)
    }

    private fun removeAccessibilityListener() {
        val accessibilityManager =
            requireContext().getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        accessibilityManager.removeTouchExplorationStateChangeListener(
            accessibilityStateChangeListener,
        )
    }

    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView.
     */
    private val binding: FwLivestreamPlayerFragmentCompletedBinding get() = _binding!!

    internal companion object {
        /**
         * Both ids go into the arguments bundle, so they survive when the system recreates the
         * fragment.
         */
        fun newInstance(
            parentScopeId: String,
            streamableId: String,
        ): CompletedFragment {
            return CompletedFragment().apply {
                arguments = Bundle().apply {
                    putString("DI_PARENT_SCOPE_ID_ARG", parentScopeId)
                    putString(STREAMABLE_ID_ARG, streamableId)
                }
            }
        }

        /**
         * Shared by newInstance and onCreate, so the id is written and read under the same key.
         */
        private const val STREAMABLE_ID_ARG = "STREAMABLE_ID_ARG"
    }
}
