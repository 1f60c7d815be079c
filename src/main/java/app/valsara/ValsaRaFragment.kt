package app.valsara

import android.graphics.Color
import android.graphics.Outline
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import app.adconfig.json.FeedItemParser
import app.adconfig.json.VideoFeedPropsModel
import app.adconfig.json.VideoFeedPropsSerializer
import app.base.BaseFragment
import app.databinding.ValsaRaBinding
import app.support.AppSettings
import app.support.DimensionConverter
import app.support.LocaleManager
import app.support.ViewOptionsMapper
import com.zendevia.error.FwErrorListener
import com.zendevia.valsara.FeedLoadListener
import com.zendevia.valsara.FeedLoadState
import com.zendevia.valsara.FwValsaRaView
import com.zendevia.valsara.ValsaRaShoppingOverlayListener
import com.torbedex.bridge.components.base.FWLoading
import org.json.JSONObject

class ValsaRaFragment : BaseFragment() {

    private var _binding: ValsaRaBinding? = null
    /**
     * Throws if read between onDestroyView and the next onCreateView, because _binding is null
     * then.
     */
    private val binding get() = _binding!!
    private var feedLoadListener: FeedLoadListener? = null
    private var errorListener: FwErrorListener? = null
    private var shoppingOverlayListener: ValsaRaShoppingOverlayListener? = null
    private var feedProps: VideoFeedPropsModel? = null
    private var feedInitialized: Boolean = false
    private var playerLayoutParams: FrameLayout.LayoutParams? = null
    private var valsaRaView: FwValsaRaView? = null
    private var viewportLeft: Boolean = false
    private var ivsLoadingView: FrameLayout? = null
    private var needIvsLoading: Boolean = false
    private val mainHandler = Handler(Looper.getMainLooper())

    private var createViewCallback: ViewReadyCallback? = null

    /**
     * Called at the end of onViewCreated, after the feed has been initialized.
     */
    interface ViewReadyCallback {
        fun onViewReady()
    }

    fun setCreateViewCallback(callback: ViewReadyCallback?) {
        createViewCallback = callback
    }

    /*
    * Removes the loading overlays added over the player views.
    */
    private val hideLoadingRunnable = Runnable {
        removeLoadingViews(valsaRaView)
    }

    private fun addLoadingViews() {
        mainHandler.removeCallbacks(hideLoadingRunnable)

        val playerViews = mutableListOf<View>()
        collectPlayerViews(valsaRaView, playerViews)

        // The cast holds because collectPlayerViews only collects ViewGroup children.
        playerViews.forEach { playerView ->
            val container = playerView as ViewGroup
            val fwLoading = FWLoading(container.context)
            fwLoading.setBackgroundColor(Color.BLACK)
            // Both dimensions are MATCH_PARENT, so the black overlay covers the whole player view.
            container.addView(fwLoading, ViewGroup.LayoutParams(-1, -1))
        }
    }

    private fun scheduleHideLoading() {
        // Hides the loading view only if it is visible, and only after a 1000 ms delay.
        if (ivsLoadingView?.visibility == View.VISIBLE) {
            Handler(Looper.getMainLooper()).postDelayed({
                ivsLoadingView?.visibility = View.GONE
            }, 1000)
        }
    }

    private fun scheduleRemoveLoading() {
        // Nothing is scheduled once the view is destroyed, because the runnable would have no tree
        // to clean.
        if (valsaRaView == null) return
        mainHandler.removeCallbacks(hideLoadingRunnable)
        mainHandler.postDelayed(hideLoadingRunnable, 1000)
    }

    private fun removeLoadingViews(parent: ViewGroup?) {
        parent ?: return
        for (i in parent.childCount - 1 downTo 0) {
            val child = parent.getChildAt(i)
            if (child is ViewGroup) {
                // The exact class name must match, so subclasses of FWLoading are not removed.
                if (child.javaClass.name == FWLoading::class.java.name) {
                    parent.removeView(child)
                } else {
                    removeLoadingViews(child)
                }
            }
        }
    }

    /**
     * Collects all IVS player views (PlayerView and CustomPlayerView) from the view hierarchy.
     */
    private fun collectPlayerViews(parent: ViewGroup?, result: MutableList<View>) {
        parent ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (child is ViewGroup) {
                val className = child.javaClass.name
                // Matches on class name strings, so subclasses are not matched. A matched player
                // view is not searched further.
                if (className == "com.amazonaws.ivs.player.PlayerView" ||
                    className == "com.amazonaws.ivs.player.CustomPlayerView") {
                    result.add(child)
                } else {
                    collectPlayerViews(child, result)
                }
            }
        }
    }

    /**
     * Applies corner radius via Outline clipping if specified in props.
     */
    private fun applyCornerRadius() {
        val cornerRadius = feedProps?.cornerRadius
        // Null or negative means no clipping. Zero still turns clipping on, with square corners.
        if (cornerRadius == null || cornerRadius < 0) return

        val radiusPx = DimensionConverter.toPixels(cornerRadius.toFloat(), requireContext()).toFloat()
        val outlineProvider = RoundedOutlineProvider(radiusPx)
        binding.playerContainer.outlineProvider = outlineProvider
        binding.playerContainer.clipToOutline = true
        // Uses the same provider so the loading overlay is clipped to the same shape as the
        // player.
        ivsLoadingView?.outlineProvider = outlineProvider
        ivsLoadingView?.clipToOutline = true
    }

    /**
     * Outline provider that clips the view to a rectangle with uniform corner radius.
     */
    class RoundedOutlineProvider(private val radius: Float) : ViewOutlineProvider() {
        override fun getOutline(view: View?, outline: Outline?) {
            if (view == null || outline == null) return
            // Reads the view's current size each time the outline is rebuilt, so the corners
            // follow resizing.
            outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }

    /**
     * Initializes and display FwValsaRaView.
     * */
    private fun setupFeed() {
        val builder = ViewOptionsMapper.toViewOptions(context, feedProps)
        // Needs viewLifecycleOwner, so this can only run after onCreateView.
        valsaRaView?.init(childFragmentManager, viewLifecycleOwner, builder.build(), AppSettings.pauseWhenNotVisible)
        // Must be set before the listeners are re-applied below, or the setters would only store
        // them.
        feedInitialized = true
        playerLayoutParams?.let { param ->
            binding.playerContainer.layoutParams = param
            binding.root.requestLayout()
        }
        // Attaches the listeners stored before initialization.
        setFeedLoadListener(feedLoadListener)
        setErrorListener(errorListener)
        setShoppingOverlayListener(shoppingOverlayListener)
    }

    /**
     * Returns the ID of the currently active story feed in the view.
     * @return String
     * */
    fun getFeedId(): String? {
        return valsaRaView?.getFeedId()
    }

    /**
     * Notifies the story block that it has entered the screen viewport.
     */
    fun onViewportEntered() {
        valsaRaView?.onViewportEntered()
        // viewportLeft pairs enter with leave, so overlays are added once per leave and removed
        // once per enter.
        if (viewportLeft && needIvsLoading) {
            viewportLeft = false
            scheduleRemoveLoading()
        }
    }

    /**
     * Notifies the story block that it has left the screen viewport.
     */
    fun onViewportLeft() {
        valsaRaView?.onViewportLeft()
        if (!viewportLeft && needIvsLoading) {
            viewportLeft = true
            addLoadingViews()
        }
    }

    /**
     * Opens the fullscreen player for the currently active card in the story block.
     */
    fun openFullscreen() {
        valsaRaView?.openFullscreen()
    }

    /**
     * Pauses playback of the story feed.
     */
    fun pauseFeed() {
        valsaRaView?.pause()
    }

    /**
     * Resumes playback of the story feed.
     */
    fun playFeed() {
        valsaRaView?.play()
    }

    /**
     * Sets the listener that will receive callbacks for changes in the feeds state.
     *
     * The provided [FeedLoadListener] will be notified whenever the load state changes.
     * If the FwValsaRaView is already initialized, the listener will be attached immediately.
     * Otherwise, it will be stored internally and attached after initialization.
     *
     * @param listener The listener to be notified about feed state changes, or `null` to remove the current listener.
     */
    fun setFeedLoadListener(listener: FeedLoadListener?) {
        feedLoadListener = listener
        if (feedInitialized) valsaRaView?.setFeedLoadListener { state ->
            listener?.onFeedLoadStateChanged(state)
            // Every state except Loading, including errors and loaded feeds, schedules hiding the
            // loading view.
            if (state != FeedLoadState.Loading) scheduleHideLoading()
        }
    }

    /**
     * Sets the listener that will receive STB errors.
     *
     * The provided [FwErrorListener] will be notified whenever the STB encounters an error.
     * If the FwValsaRaView is already initialized, the listener will be attached immediately.
     * Otherwise, it will be stored internally and attached after initialization.
     *
     * @param listener The callback to be notified about STB errors; `null` is ignored.
     */
    fun setErrorListener(listener: FwErrorListener?) {
        // A null listener leaves the current listener in place.
        if (listener == null) return
        errorListener = listener
        if (feedInitialized) valsaRaView?.setOnErrorListener { error ->
            scheduleHideLoading()
            listener.onFwError(error)
        }
    }

    /**
     * Sets the listener that will receive callbacks for changes in shopping overlay state.
     *
     * If the FwValsaRaView is already initialized, the listener will be attached immediately.
     * Otherwise, it will be stored internally and attached after initialization.
     *
     * @param listener The callback to be notified about shopping overlay state changes,
     *                 or `null` to remove the current listener.
     */
    fun setShoppingOverlayListener(listener: ValsaRaShoppingOverlayListener?) {
        shoppingOverlayListener = listener
        if (feedInitialized) {
            valsaRaView?.setShoppingOverlayListener(listener)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ValsaRaBinding.inflate(inflater)
        arguments?.getString(ARG_VIDEO_FEED_PROPS_MODEL)?.let { jsonString ->
            feedProps = FeedItemParser.parse(JSONObject(jsonString))
        }
        // Defaults to false when the argument is absent.
        needIvsLoading = arguments?.getBoolean(ARG_NEED_IVS_LOADING) ?: false
        ivsLoadingView = binding.ivsLoadingBinding.ivsLoadingView

        val marginRight = feedProps?.marginRight
        // The margin only applies when it is positive, and the loading view is only shown in that
        // case.
        if (marginRight != null && marginRight > 0) {
            val layoutParams = FrameLayout.LayoutParams(-1, -1)
            layoutParams.setMargins(0, 0, DimensionConverter.toPixels(marginRight.toFloat(), requireContext()), 0)
            binding.playerContainer.layoutParams = layoutParams
            if (needIvsLoading) {
                ivsLoadingView?.visibility = View.VISIBLE
                // The player container and the loading view share one LayoutParams instance.
                ivsLoadingView?.layoutParams = layoutParams
                ivsLoadingView?.setBackgroundColor(Color.BLACK)
            }
        }

        LocaleManager.create(requireContext()).wrapContext(requireContext())
        binding.valsaRaView.layoutDirection = View.LAYOUT_DIRECTION_LOCALE
        valsaRaView = binding.valsaRaView
        return binding.root
    }

    override fun onDestroyView() {
        // Listeners and the ready callback are cleared with the view, so a host must set them
        // again after the view is recreated.
        valsaRaView?.destroy()
        valsaRaView = null
        ivsLoadingView = null
        _binding = null
        feedLoadListener = null
        errorListener = null
        shoppingOverlayListener = null
        createViewCallback = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before setupFeed and needs the binding created in onCreateView.
        applyCornerRadius()
        setupFeed()

        // Notify that the view is ready
        createViewCallback?.onViewReady()
    }

    companion object {
        private const val ARG_VIDEO_FEED_PROPS_MODEL = "videoFeedPropsModel"
        private const val ARG_NEED_IVS_LOADING = "needIvsLoading"

        /**
         * A null needIvsLoading leaves the key out of the arguments, and it then reads as false.
         */
        fun newInstance(videoFeedPropsModel: VideoFeedPropsModel?, needIvsLoading: Boolean? = false): ValsaRaFragment {
            val fragment = ValsaRaFragment()
            val args = Bundle()
            videoFeedPropsModel?.let {
                // The props are stored as a JSON string in the arguments and parsed again in
                // onCreateView.
                args.putString(ARG_VIDEO_FEED_PROPS_MODEL, VideoFeedPropsSerializer.serialize(it).toString())
            }
            needIvsLoading?.let {
                args.putBoolean(ARG_NEED_IVS_LOADING, it)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
