/*
 * Shows a scrollable feed of video elements as a grid, a horizontal row or a vertical list, with
 * loading indicators, autoplay, impression tracking and player launching. Options come from XML
 * attributes and may be merged with options passed to init. init rebuilds the dependency scope,
 * picks an adapter and layout manager, and starts coroutines that carry feed items, scroll
 * positions, load states and click actions from the VideoFeedManager into the RecyclerView.
 * Scrolls, clicks and accessibility focus flow back as current-index changes, next-page loads and
 * player launches. init must run before refresh, which reads the view model directly. destroy
 * cancels the coroutines and either unbinds the scope or hands it to the parent scope holder while
 * the embed is fullscreen.
 */
package com.zendevia.videofeed

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.doOnAttach
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.analyticsevents.toVideoInfo
import com.zendevia.common.SdkStateHolder
import com.zendevia.common.di.ParentScopeHolder
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.FeedLayout
import com.zendevia.common.feed.Video
import com.zendevia.common.feed.getVideoId
import com.zendevia.common.getActivity
import com.zendevia.common.getCurrentLocale
import com.zendevia.common.isTalkbackEnabled
import com.zendevia.common.locale.LocaleController
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.FeedResourceInfoProvider
import com.zendevia.datatracking.TrackingEvent.VisitorEvent
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.common.DiParameter
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.scope
import com.zendevia.di.scope.DiScope
import com.zendevia.error.FwErrorListener
import com.zendevia.error.FwErrorObservable
import com.zendevia.error.sdk.SdkLevelError
import com.zendevia.feed.fullscreen.FullscreenStateHolder
import com.zendevia.imageloading.ImageLoader
import com.zendevia.player.common.AudioStateObservable
import com.zendevia.player.common.PlayerLaunchMode
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.common.videoPlayer.VideoPlayerView
import com.zendevia.player.pager.PlayerActivity
import com.zendevia.uikit.FireworkImageView
import com.zendevia.uikit.toPlayable
import com.zendevia.uikit.util.impressions.ItemViewReadyCriterion
import com.zendevia.uikit.util.impressions.RecyclerViewItemsImpressionsTracker
import com.zendevia.uikit.util.impressions.ViewImpressionsTracker
import com.zendevia.videofeed.databinding.FwVideoFeedViewVideoFeedBinding
import com.zendevia.videofeed.internal.AutoplayPlayerManager
import com.zendevia.videofeed.internal.EmptyFeedAction
import com.zendevia.videofeed.internal.EndOfFeedAction
import com.zendevia.videofeed.internal.LoadDataAction
import com.zendevia.videofeed.internal.LoadingAction
import com.zendevia.videofeed.internal.UiState.LoadingState
import com.zendevia.videofeed.internal.ScrollToPositionAction
import com.zendevia.videofeed.internal.VideoClickAction
import com.zendevia.videofeed.internal.VideoFeedManager
import com.zendevia.videofeed.internal.adapters.FeedAdapter
import com.zendevia.videofeed.internal.adapters.FeedItemViewHolder
import com.zendevia.videofeed.internal.adapters.GridFeedAdapter
import com.zendevia.videofeed.internal.adapters.HorizontalFeedAdapter
import com.zendevia.videofeed.internal.adapters.VerticalFeedAdapter
import com.zendevia.videofeed.internal.common.LoadMoreScrollListener
import com.zendevia.videofeed.internal.decoration.HorizontalScrollTouchListener
import com.zendevia.videofeed.internal.decoration.ItemSpacingDecoration
import com.zendevia.videofeed.internal.di.VideoFeedScopeModule
import com.zendevia.videofeed.internal.initialLoad
import com.zendevia.videofeed.internal.layoutmanagerwrappers.GridLayoutManagerWrapper
import com.zendevia.videofeed.internal.layoutmanagerwrappers.LinearLayoutManagerWrapper
import com.zendevia.videofeed.internal.loadNextPage
import com.zendevia.videofeed.internal.log.VideoFeedLogger
import com.zendevia.videofeed.internal.observePipMode
import com.zendevia.videofeed.internal.resetFeed
import com.zendevia.videofeed.internal.setCurrentIndex
import com.zendevia.videofeed.options.ViewOptionsAttributesMapper
import com.zendevia.videofeed.options.ViewOptionsMerger
import com.zendevia.viewoptions.LayoutOption
import com.zendevia.viewoptions.ViewOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.LinkedHashSet
import java.util.UUID

/**
 * Implements VideoFeedController for callers and ViewScopeComponent so the view exposes its own DI
 * scope; the JvmOverloads constructor lets the view be inflated from XML with an AttributeSet.
 */
public class FwVideoFeedView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs),
    VideoFeedController,
    ViewScopeComponent {
    override val view: View = this

    // Random id that identifies this embed to analytics, the player activity, and the PiP and
    // fullscreen checks; init replaces it, so the value returned by getFeedId changes with each
    // init.
    internal var embedInstanceId: String = UUID.randomUUID().toString()
    // Assigned in init; destroy checks isInitialized before releasing its view holders.
    internal lateinit var listAdapter: FeedAdapter
    internal val binding: FwVideoFeedViewVideoFeedBinding =
        FwVideoFeedViewVideoFeedBinding.inflate(LayoutInflater.from(context), this, true)

    private val eventTracker: EventTracker by lazyFromScope()

    private val clientErrorObservable: FwErrorObservable by lazyFromScope()

    private val pipObservable: PipObservable by lazyFromScope()

    // When false, destroy releases the AudioStateObservable from the scope; when true it is left
    // untouched.
    private val rememberUserAudioState: Boolean by lazyFromScope(qualifier = "REMEMBER_USER_AUDIO_STATE_QUALIFIER")
    private val localeController: LocaleController by lazyFromScope()

    // These three are resolved from the scope built in init, so reading them before init throws.
    private lateinit var viewModel: VideoFeedManager
    private lateinit var fullscreenStateHolder: FullscreenStateHolder
    private lateinit var parentScopeHolder: ParentScopeHolder
    // Makes the embed-created impression go out once per view instance, even when init is called
    // again.
    private var isEmbedCreatedImpressionEventSent: Boolean = false

    /**
     * Listener that will be used to track the loading state of the VideoFeedView.
     */
    internal var feedViewStateListener: FeedViewStateListener? = null

    /**
     * Listener that will be used by the SDK's consumer to receive FeedItem information.
     */
    private var feedItemClickListener: FeedItemClickListener? = null

    /**
     * Holds [ViewOptions] parameter object.
     * When [init] function is called, [ViewOptions] can be overridden, so we need to track it as class member.
     */
    private var viewOptions: ViewOptions = ViewOptionsAttributesMapper.from(context, attrs)

    // Both trackers receive the same visibility percentage and duration as DI parameters under the
    // threshold and duration qualifiers; this one is initialised on the whole view, the next one
    // on the RecyclerView items.
    private val viewImpressionsTracker: ViewImpressionsTracker by lazyFromScope(
        paramsHolder =
            ParametersHolder(
                mutableListOf(
                    DiParameter(IMPRESSION_VISIBILITY_PERCENTAGE, "IMPRESSION_VISIBILITY_PERCENTAGE_THRESHOLD_QUALIFIER"),
                    DiParameter(IMPRESSION_DURATION_MILLIS, "IMPRESSION_DURATION_MILLIS_QUALIFIER"),
                ),
            ),
    )
    private val recyclerViewItemsImpressionsTracker: RecyclerViewItemsImpressionsTracker by lazyFromScope(
        paramsHolder =
            ParametersHolder(
                mutableListOf(
                    DiParameter(IMPRESSION_VISIBILITY_PERCENTAGE, "IMPRESSION_VISIBILITY_PERCENTAGE_THRESHOLD_QUALIFIER"),
                    DiParameter(IMPRESSION_DURATION_MILLIS, "IMPRESSION_DURATION_MILLIS_QUALIFIER"),
                ),
            ),
    )
    // Ids of feed elements already reported as thumbnail impressions; ids are only ever added, so
    // an element reported once is not reported again by this view, even after refresh or a new
    // init.
    private val trackedImpressions: MutableSet<String> = mutableSetOf()
    // Main-dispatcher scope for the UI collectors; the SupervisorJob keeps one failing collector
    // from cancelling its siblings, and destroy cancels the whole scope.
    private val uiScope: CoroutineScope by lazy {
        CoroutineScope(SupervisorJob() + Dispatchers.Main)
    }

    private val logger: VideoFeedLogger by lazyFromScope()
    private val autoplayPlayerManager: AutoplayPlayerManager by lazyFromScope()

    // Held as a function rather than a value, so the launch mode is read again at each player
    // launch.
    private val playerLaunchModeProvider: () -> PlayerLaunchMode by lazyFromScope(
        qualifier = "PLAYER_ACTIVITY_LAUNCH_MODE_QUALIFIER",
    )

    // Holds a listener given before init; init registers it with the error observable of the newly
    // built scope.
    private var errorListener: FwErrorListener? = null

    // Built once from the attribute options and a random id so that lazily resolved members have a
    // scope before init runs. Init replaces it, and a lazy member read before is resolved again
    // from the new scope.
    override var scope: DiScope =
        scope(
            VideoFeedScopeModule(
                embedInstanceId,
                viewOptions,
            ),
        )

    // True between a successful init and destroy; it decides whether destroy consults the
    // fullscreen holder and whether setOnErrorListener registers the listener at once.
    private var isInitialised: Boolean = false

    /**
     * Resolves a dependency from the current scope, failing when none is bound.
     */
    private inline fun <reified T : Any> provideFromScope(
        qualifier: String = "",
        paramsHolder: ParametersHolder = ParametersHolder(),
    ): T {
        // The key combines qualifier and class, so one type can be bound several times under
        // different qualifiers, as with the Boolean and function members.
        val key = createKey(qualifier, T::class.java)
        return scope.provideOrNull(key, paramsHolder) ?: error("No value found for type " + T::class.java)
    }

    /**
     * Defers the scope lookup until first access, so the scope current at that moment is used, and
     * looks up again once init has replaced the scope.
     */
    private inline fun <reified T : Any> lazyFromScope(
        qualifier: String = "",
        paramsHolder: ParametersHolder = ParametersHolder(),
    ): Lazy<T> = object : Lazy<T> {
        // isInitialized reports true once any value has been resolved, even when that value
        // belongs to a scope that has since been replaced.
        private var resolved: Pair<DiScope, T>? = null
        override val value: T
            get() = resolved?.takeIf { it.first === scope }?.second
                ?: provideFromScope<T>(qualifier, paramsHolder).also { resolved = scope to it }
        override fun isInitialized() = resolved != null
    }

    @JvmOverloads
    public fun init(initViewOptions: ViewOptions? = null) {
        // Without SDK initialisation, only a listener set earlier is told and no state changes.
        if (!SdkStateHolder.isSdkInitialized()) {
            errorListener?.onFwError(SdkLevelError.SdkNotInitialized)
            return
        }
        // Repeated init calls merge into the options already merged, so settings from earlier
        // calls carry over unless the new options override them.
        initViewOptions?.let {
            viewOptions =
                ViewOptionsMerger.prioritizedMerge(
                    it,
                    viewOptions,
                )
        }
        getCurrentLocale()?.let { locale -> localeController.setLocale(locale) }
        // The old scope is unbound before the id and scope are replaced, then the new scope is
        // bound; lazy members read after this point resolve from the new scope.
        unbindDi()
        embedInstanceId = UUID.randomUUID().toString()
        scope =
            scope(
                VideoFeedScopeModule(
                    embedInstanceId,
                    viewOptions,
                ),
            )
        bindDi()
        // clientErrorObservable resolves from the new scope here, so a listener stored before init
        // is added to this scope's observable.
        errorListener?.let {
            clientErrorObservable.addListener(it)
        }
        viewModel = provideFromScope<VideoFeedManager>()
        fullscreenStateHolder = provideFromScope<FullscreenStateHolder>()
        parentScopeHolder = provideFromScope<ParentScopeHolder>()
        viewOptions.layoutOption.backgroundColor?.let { backgroundColor ->
            binding.parentLayout.setBackgroundColor(
                backgroundColor.toInt(),
            )
        }
        // Adapter and layout manager are chosen from the merged options, so they follow any layout
        // passed to init.
        listAdapter = getAdapter(viewOptions)
        setupRecyclerView(listAdapter)
        // The current index is recomputed after each submitted list, because the first fully
        // visible item may have moved.
        uiScope.launch {
            viewModel.feedItems.collectLatest { items ->
                listAdapter.submitList(items)
                notifyFirstVisibleItemChange()
            }
        }
        uiScope.launch {
            // The list follows the repository's current element, except while this embed is in PiP
            // mode, when the list stays where it is.
            viewModel.feedRepository.currentFeedElementIndex.collectLatest { index ->
                withContext(Dispatchers.Main) {
                    if (!pipObservable.isInPipMode(embedInstanceId)) {
                        binding.recyclerView.scrollToPosition(index)
                    }
                }
            }
        }
        observeViewModelState(listAdapter)
        observeViewModelActions()
        setupImpressionsTracking()
        if (!isEmbedCreatedImpressionEventSent) {
            eventTracker.track(VisitorEvent.EmbedInstanceCreatedImpression)
            isEmbedCreatedImpressionEventSent = true
        }
        val isAutoplayEnabled = isAutoplayEnabled(viewOptions = viewOptions)
        // Autoplay starts paused unless the window already has focus. onWindowFocusChanged keeps the
        // paused flag in sync after that.
        val isPlay = hasWindowFocus()
        // Stored on the view model so onWindowFocusChanged knows whether to toggle the paused
        // flag.
        viewModel.autoplayEnabled = isAutoplayEnabled
        if (isAutoplayEnabled) {
            viewModel.isPaused.value = !isPlay
        }

        // Loading and PiP observation run on the view model's own coroutine scope, which destroy
        // cancels separately from uiScope.
        viewModel.coroutineScope.launch {
            viewModel.initialLoad()
        }
        viewModel.coroutineScope.launch {
            viewModel.observePipMode()
        }
        isInitialised = true
    }

    // Builds the adapter for the layout option, falling back to LayoutOption.DEFAULT_FEED_LAYOUT;
    // all three variants get the same scope id, image loader, options and autoplay manager.
    private fun getAdapter(viewOptions: ViewOptions): FeedAdapter {
        val imageLoader = provideFromScope<ImageLoader>()
        return when (
            val feedLayout: FeedLayout =
                viewOptions.layoutOption.feedLayout
                    ?: LayoutOption.DEFAULT_FEED_LAYOUT
        ) {
            FeedLayout.GRID -> {
                GridFeedAdapter(
                    context,
                    scope.scopeId,
                    imageLoader,
                    viewOptions,
                    autoplayPlayerManager,
                )
            }
            FeedLayout.HORIZONTAL -> {
                HorizontalFeedAdapter(
                    context,
                    scope.scopeId,
                    imageLoader,
                    viewOptions,
                    autoplayPlayerManager,
                )
            }
            FeedLayout.VERTICAL -> {
                VerticalFeedAdapter(
                    context,
                    scope.scopeId,
                    imageLoader,
                    viewOptions,
                    autoplayPlayerManager,
                )
            }
        }
    }

    // Returns the position of the first completely visible item: RecyclerView's -1 when no item is
    // fully visible, and 0 when no layout manager is set.
    private fun getFirstCompletelyVisibleItemPosition(): Int {
        val layoutManager = binding.recyclerView.layoutManager

        return when (layoutManager) {
            is GridLayoutManager -> layoutManager.findFirstCompletelyVisibleItemPosition()
            is LinearLayoutManager -> layoutManager.findFirstCompletelyVisibleItemPosition()
            else -> 0
        }
    }

    // Uses the same layout fallback as getAdapter so the layout manager matches the adapter; a
    // grid without a column count gets 2 columns, and one with 3 gets three.
    private fun getLayoutManager(viewOptions: ViewOptions): LinearLayoutManager {
        val feedLayout = viewOptions.layoutOption.feedLayout ?: LayoutOption.DEFAULT_FEED_LAYOUT
        val columns = viewOptions.layoutOption.columnCount ?: 2

        return when (feedLayout) {
            FeedLayout.GRID -> GridLayoutManagerWrapper(context, columns)
            FeedLayout.HORIZONTAL -> LinearLayoutManagerWrapper(context, RecyclerView.HORIZONTAL)
            FeedLayout.VERTICAL -> LinearLayoutManagerWrapper(context, RecyclerView.VERTICAL)
        }
    }

    private fun getRecyclerViewAdapter() = binding.recyclerView.adapter as? FeedAdapter

    // Autoplay is off unless the player option sets it.
    private fun isAutoplayEnabled(viewOptions: ViewOptions): Boolean {
        return viewOptions.playerOption.autoplay ?: false
    }

    private fun isNotEmpty(adapter: RecyclerView.Adapter<*>): Boolean = adapter.itemCount > 0

    // Maps -1 (no fully visible item) to index 0. When the index differs from the view model's and
    // TalkBack is off, the pending playback job is cancelled and a new one sets the index, so only
    // the latest position takes effect. Example: item 3 fully visible while the current index is 1
    // cancels the old job and sets 3. With TalkBack on, accessibility focus sets the index
    // instead.
    internal fun notifyFirstVisibleItemChange() {
        val firstVisibleItem = getFirstCompletelyVisibleItemPosition()
        val index = if (firstVisibleItem == -1) 0 else firstVisibleItem
        val isTalkbackEnabled = context.isTalkbackEnabled()
        if (index != viewModel.currentIndex.value && !isTalkbackEnabled) {
            viewModel.playbackJob?.cancel()
            viewModel.playbackJob =
                viewModel.coroutineScope.launch {
                    viewModel.setCurrentIndex(index)
                }
        }
    }

    // Routes one-off actions from the view model: scrolls, player launches, and load-state changes
    // that go to the state listener only if one is set.
    private fun observeViewModelActions() {
        uiScope.launch {
            viewModel.eventFlow.collect {
                when (it) {
                    is ScrollToPositionAction -> binding.recyclerView.scrollToPosition(it.position)

                    is VideoClickAction -> startPlayerPager(it)

                    EmptyFeedAction -> feedViewStateListener?.onLoadStateChanged(FeedViewState.EmptyFeed)

                    EndOfFeedAction -> feedViewStateListener?.onLoadStateChanged(FeedViewState.EndOfFeed)

                    LoadDataAction -> feedViewStateListener?.onLoadStateChanged(FeedViewState.LoadData)

                    LoadingAction -> feedViewStateListener?.onLoadStateChanged(FeedViewState.Loading)
                }
            }
        }
    }

    // Only LoadingState counts as loading; any other state hides the loading indicators.
    private fun observeViewModelState(listAdapter: FeedAdapter) {
        uiScope.launch {
            viewModel.uiState.collect {
                setLoading(listAdapter, it == LoadingState)
            }
        }
    }

    private fun releaseAudioStateObservable() {
        if (!rememberUserAudioState) {
            provideFromScope<AudioStateObservable>().release()
        }
    }

    // Ids are recorded before tracking so later tracker callbacks filter these elements out.
    private fun sendThumbnailImpressions(thumbnailVideos: List<FeedElement>) {
        trackedImpressions.addAll(thumbnailVideos.map { it.id })
        eventTracker.track(VisitorEvent.ThumbnailImpression(thumbnailVideos))
    }

    // With items present, loading is shown through the adapter's last item and the progress bar is
    // hidden. With no items, the adapter flag is cleared and the progress bar alone shows whether
    // loading is under way.
    internal fun setLoading(
        adapter: FeedAdapter,
        isLoading: Boolean,
    ) {
        if (isNotEmpty(adapter)) {
            binding.progressBar.visibility = View.GONE
            adapter.isLoading = isLoading
            adapter.notifyItemChanged(adapter.itemCount - 1)
        } else {
            adapter.isLoading = false
            adapter.notifyItemChanged(adapter.itemCount - 1)
            binding.progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        }
    }

    private fun setupImpressionsTracking() {
        // An item is ready for an impression once its thumbnail has loaded or its player is
        // playing; a missing thumbnail or player view counts as not ready.
        val itemViewReadyCriterion = ItemViewReadyCriterion { itemView ->
            val posterImageView = itemView.findViewById<FireworkImageView>(R.id.thumbnail)
            val videoPlayerView = itemView.findViewById<View>(R.id.playerView) as? VideoPlayerView
            val isThumbnailLoaded = posterImageView?.isLoaded() ?: false
            val isVideoReadyForPlay = videoPlayerView?.isPlaying() ?: false
            isThumbnailLoaded || isVideoReadyForPlay
        }

        // The feed creation impression is reported from the whole-view tracker's callback.
        viewImpressionsTracker.init(this) {
            eventTracker.track(VisitorEvent.FeedCreationImpression)
        }

        // Impressions arrive as adapter positions and are mapped to feed elements through the
        // adapter currently attached; when none is attached, the batch is dropped.
        recyclerViewItemsImpressionsTracker.init(
            binding.recyclerView,
            listOf(itemViewReadyCriterion),
            true,
        ) { impressions ->
            val currentAdapter = getRecyclerViewAdapter() ?: return@init
            val currentItems =
                impressions.map {
                    currentAdapter.getFeedItem(it).feedElement
                }
            // Already reported ids are filtered out. When at least one item is new, only the new
            // items are sent and their ids are recorded.
            val notSentImpressionsWithPositions =
                currentItems.filter { item -> !trackedImpressions.contains(item.id) }
            if (notSentImpressionsWithPositions.isNotEmpty()) {
                logger.v { "Impressions sent ${notSentImpressionsWithPositions.map { it.caption }}" }
                sendThumbnailImpressions(notSentImpressionsWithPositions)
            }
        }
    }

    // Wires the adapter, click and focus handlers, and the paging and idle-scroll listeners, then
    // sets the layout manager and the optional item spacing.
    private fun setupRecyclerView(listAdapter: FeedAdapter) {
        val recyclerView = binding.recyclerView

        viewOptions.layoutOption.roundedCorner?.let { v ->
            recyclerView.clipToPadding = v
        }
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = listAdapter
        // Only horizontal feeds get this touch listener.
        if (viewOptions.layoutOption.feedLayout == FeedLayout.HORIZONTAL) {
            recyclerView.addOnItemTouchListener(
                HorizontalScrollTouchListener(binding.recyclerView),
            )
        }
        // A click releases the autoplay player before a VideoClickAction is sent to the view
        // model; observeViewModelActions handles that action type with startPlayerPager. The host
        // listener gets a FeedItem whose duration is the video's duration, or 0 when it is unset
        // or the element is not a Video; for example, a Video with duration 15 gives 15L.
        listAdapter.onItemClicked = { item, position ->
            val feedElement = item.feedElement
            viewModel.autoplayPlayerManager.releasePlayer()
            viewModel.sendEvent(
                VideoClickAction(
                    feedElement.id,
                    feedElement.variant,
                    feedElement.posterId,
                    position,
                    feedElement,
                ),
            )

            val feedResource = feedElement.feedResource
            val feedResourceInfoProvider = FeedResourceInfoProvider(feedResource)
            val videoInfo =
                feedElement.toVideoInfo(
                    embedInstanceId,
                    feedResourceInfoProvider.feedType,
                    feedResourceInfoProvider.channelId,
                    feedResourceInfoProvider.playlistId,
                )
            val feedItem =
                FeedItemClickListener.FeedItem(
                    feedElement.getVideoId(),
                    feedElement.caption,
                    position,
                    if (feedElement is Video) feedElement.duration?.toLong() ?: 0L else 0L,
                    videoInfo,
                )
            feedItemClickListener?.onItemClicked(feedItem)
        }
        // Accessibility focus sets the current index the same way scrolling does, without the
        // TalkBack check, and then centres the focused view.
        listAdapter.onAccessibilityFocused = { view, newPosition ->
            if (newPosition != viewModel.currentIndex.value) {
                viewModel.playbackJob?.cancel()
                viewModel.playbackJob =
                    viewModel.coroutineScope.launch {
                        viewModel.setCurrentIndex(newPosition)
                    }
            }
            binding.recyclerView.smoothScrollToViewToCenter(view)
        }
        recyclerView.isHorizontalScrollBarEnabled = true
        // Next pages load only once the adapter has items, so paging waits for the initial load to
        // fill the list.
        recyclerView.addOnScrollListener(
            LoadMoreScrollListener {
                if (isNotEmpty(binding.recyclerView.adapter!!)) {
                    viewModel.coroutineScope.launch {
                        viewModel.loadNextPage()
                    }
                }
            },
        )

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int,
            ) {
                // The current index is recomputed only when scrolling settles, not on every scroll
                // frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    notifyFirstVisibleItemChange()
                }
            }
        })
        recyclerView.layoutManager = getLayoutManager(viewOptions = viewOptions)

        viewOptions.layoutOption.itemSpacing?.let {
            recyclerView.addItemDecoration(ItemSpacingDecoration(it.toInt()))
        }
    }

    // Opens the player at the clicked position only when an activity can be found from this view.
    // The click event lists the ids of items in the viewport in order; the LinkedHashSet drops
    // duplicates, and positions that yield no feed item are skipped.
    internal fun startPlayerPager(action: VideoClickAction) {
        getActivity()?.let { activity ->
            activity.startActivity(
                PlayerActivity.getIntent(
                    context,
                    scope.scopeId,
                    embedInstanceId,
                    PlayerActivity.EntryPoint.FEED_VIEW,
                    action.position,
                    playerLaunchModeProvider(),
                ),
            )
            eventTracker.track(
                VisitorEvent.VideoClicked(
                    action.feedElement.toPlayable(),
                    action.variant,
                    action.posterId,
                    recyclerViewItemsImpressionsTracker.getViewPortItemsPositions()
                        .mapNotNullTo(LinkedHashSet<String>()) {
                            val currentAdapter =
                                binding.recyclerView.adapter as? FeedAdapter
                            currentAdapter?.getFeedItem(it)?.feedElement?.id
                        },
                ),
            )
        }
    }

    /**
     * Destroys the VideoFeedView
     */
    public fun destroy() {
        // Same SDK check as init; when it fails, nothing is released.
        if (!SdkStateHolder.isSdkInitialized()) {
            errorListener?.onFwError(SdkLevelError.SdkNotInitialized)
            return
        }
        viewImpressionsTracker.destroy()
        // These checks skip state that init never created.
        if (::listAdapter.isInitialized) {
            // Iterating a copy keeps the loop independent of any changes the releases make to
            // viewHolders.
            listAdapter.viewHolders.toList().forEach {
                if (it is FeedItemViewHolder) {
                    it.playerView.release()
                    it.adBadge.destroy()
                }
            }
        }
        if (::viewModel.isInitialized) {
            viewModel.playbackJob?.cancel()
            viewModel.autoplayPlayerManager.releasePlayer()
            viewModel.feedRepository.clearData()
            viewModel.coroutineScope.cancel()
        }
        uiScope.cancel()
        recyclerViewItemsImpressionsTracker.destroy()
        releaseAudioStateObservable()
        // While this embed is fullscreen, the scope is handed to the parent scope holder instead
        // of being unbound; in every other case, including destroy before init, it is unbound.
        if (isInitialised) {
            if (!fullscreenStateHolder.isFullscreen(embedInstanceId)) {
                unbindDi()
            } else {
                parentScopeHolder.setScope(scope)
            }
        } else {
            unbindDi()
        }
        isInitialised = false
    }

    // Returns the current embed id, which changes with each init.
    public fun getFeedId(): String = embedInstanceId

    // On regaining focus the list scrolls back to the repository's current element; with autoplay
    // on, losing focus pauses playback and regaining focus resumes it.
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (::viewModel.isInitialized) {
            if (hasWindowFocus) {
                viewModel.sendEvent(ScrollToPositionAction(viewModel.feedRepository.currentFeedElementIndex.value))
            }

            if (viewModel.autoplayEnabled) {
                viewModel.isPaused.value = !hasWindowFocus
            }
        }
    }

    // Clears the shown list, resets the index to 0 and releases the autoplay player, then reloads
    // the feed on the view model's scope; viewModel is read directly, so init must have run.
    public override fun refresh() {
        if (!SdkStateHolder.isSdkInitialized()) {
            errorListener?.onFwError(SdkLevelError.SdkNotInitialized)
            return
        }
        getRecyclerViewAdapter()?.submitList(null)
        viewModel.currentIndex.value = 0
        viewModel.autoplayPlayerManager.releasePlayer()
        viewModel.coroutineScope.launch {
            viewModel.resetFeed()
        }
    }

    // Before init only the latest listener is kept, and init registers it; after init the listener
    // is added once the view is attached, or immediately if it already is.
    override fun setOnErrorListener(listener: FwErrorListener) {
        if (!isInitialised) {
            errorListener = listener
            return
        }
        doOnAttach {
            clientErrorObservable.addListener(listener)
        }
    }

    public override fun setOnFeedItemClickListener(feedItemClickListener: FeedItemClickListener) {
        this.feedItemClickListener = feedItemClickListener
    }

    public override fun setOnFeedViewStateListener(feedViewStateListener: FeedViewStateListener) {
        this.feedViewStateListener = feedViewStateListener
    }

    // Passed to both impression trackers as the visibility percentage and the duration in
    // milliseconds.
    public companion object {
        private const val IMPRESSION_VISIBILITY_PERCENTAGE: Int = 50
        private const val IMPRESSION_DURATION_MILLIS: Long = 1000L
    }
}
