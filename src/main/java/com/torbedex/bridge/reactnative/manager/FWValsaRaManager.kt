/*
 * Hosts a native video-feed fragment inside a React Native view and passes props, commands and
 * feed events between the two sides. Each prop setter builds a new props model on the view. The
 * "create" command later hands that model to a new ValsaRaFragment and adds the fragment to the
 * activity, either right away or once its container attaches to the window. Every container that
 * receives a fragment is measured and laid out by hand on each frame through Choreographer
 * callbacks kept in a shared map. Dropping the view removes the fragment and stops those
 * callbacks.
 */
package com.torbedex.bridge.reactnative.manager

import android.view.Choreographer
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import app.valsara.ValsaRaFragment

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import com.zendevia.error.valsara.ValsaRaError
import com.zendevia.valsara.FeedLoadState
import com.torbedex.bridge.components.valsara.ValsaRaFrameLayout

import app.adconfig.json.MediaCardJsonParser
import app.adconfig.json.VastJsonParser
import app.adconfig.json.VideoStyleParser

import model.enums.ContentType
import enums.StoryBlockEvent

import events.ShoppingEventEmitter

import app.support.FragmentRemover
import app.support.Logger

import org.json.JSONException
import org.json.JSONObject

/**
 * One manager instance serves every FWValsaRa view, so the fields below are shared by all of them.
 */
class FWValsaRaManager : ViewGroupManager<ValsaRaFrameLayout>() {

    /**
     * Set by createViewInstance and overwritten by each later view, so it always holds the most
     * recent context. Reading it before any view is created throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var reactContext: ThemedReactContext

    /**
     * Maps each container to its repeating frame callback. Entries and their views stay referenced
     * until stopLayoutCallbacks removes them.
     */
    private val frameCallbacks = HashMap<View, Choreographer.FrameCallback>()

    override fun getName(): String =
        REACT_CLASS

    override fun createViewInstance(reactContext: ThemedReactContext): ValsaRaFrameLayout {
        // Kept so that command handling and event emission, which receive only the view, can reach
        // the current activity and send events to JS.
        this.reactContext = reactContext
        return ValsaRaFrameLayout(reactContext)
    }

    @ReactProp(name = "adConfiguration")
    @Throws(JSONException::class)
    fun setAdConfiguration(view: ValsaRaFrameLayout, config: ReadableMap?) {
        // A null map becomes an empty one, so the parser receives "{}" rather than null; the same
        // holds for the two other configuration props.
        val map = config?.toHashMap() ?: HashMap()
        val json = JSONObject(map)
        view.videoFeedPropsModel = view.videoFeedPropsModel.copy(adConfiguration = VastJsonParser.INSTANCE.parse(json))
    }

    @ReactProp(name = "channel")
    fun setChannel(view: ValsaRaFrameLayout, channel: String?) {
        view.videoFeedPropsModel = view.videoFeedPropsModel.copy(channel = channel)
    }

    @ReactProp(name = "contentId")
    fun setContentId(view: ValsaRaFrameLayout, contentId: String?) {
        view.videoFeedPropsModel = view.videoFeedPropsModel.copy(contentId = contentId)
    }

    @ReactProp(name = "cornerRadius")
    fun setCornerRadius(view: ValsaRaFrameLayout, cornerRadius: Int?) {
        view.videoFeedPropsModel = view.videoFeedPropsModel.copy(cornerRadius = cornerRadius)
    }

    @Suppress("UNCHECKED_CAST")
    @ReactProp(name = "dynamicContentParameters")
    fun setDynamicContentParameters(view: ValsaRaFrameLayout, parameters: ReadableMap?) {
        // The safe cast yields null when parameters is null, which clears the field; the generic
        // types of the entries are not checked at runtime.
        view.videoFeedPropsModel = view.videoFeedPropsModel.copy(
            dynamicContentParameters = parameters?.toHashMap() as? HashMap<String, List<String>>
        )
    }

    @ReactProp(name = "hashtagFilterExpression")
    fun setHashtagFilterExpression(view: ValsaRaFrameLayout, hashtagFilterExpression: String?) {
        view.videoFeedPropsModel = view.videoFeedPropsModel.copy(hashtagFilterExpression = hashtagFilterExpression)
    }

    @ReactProp(name = "playlist")
    fun setPlaylist(view: ValsaRaFrameLayout, playlist: String?) {
        view.videoFeedPropsModel = view.videoFeedPropsModel.copy(playlist = playlist)
    }

    @ReactProp(name = "productIds")
    fun setProductIds(view: ValsaRaFrameLayout, productIdArray: ReadableArray?) {
        // Each element is turned into its string form, so a numeric id 42 from JS becomes "42"; a
        // null array clears the list.
        view.videoFeedPropsModel = view.videoFeedPropsModel.copy(productIds = productIdArray?.toArrayList()?.map { it.toString() })
    }

    @ReactProp(name = "shareUrl")
    fun setShareUrl(view: ValsaRaFrameLayout, shareUrl: String?) {
        view.videoFeedPropsModel = view.videoFeedPropsModel.copy(shareUrl = shareUrl)
    }

    @ReactProp(name = "source")
    fun setSource(view: ValsaRaFrameLayout, source: String?) {
        // The raw string is passed as is, null included, and ContentType.fromRawValue decides the
        // value.
        view.videoFeedPropsModel = view.videoFeedPropsModel.copy(source = ContentType.fromRawValue(source))
    }

    @ReactProp(name = "valsaRaConfiguration")
    fun setValsaRaConfig(view: ValsaRaFrameLayout, config: ReadableMap?) {
        val map = config?.toHashMap() ?: HashMap()
        val json = JSONObject(map)
        view.videoFeedPropsModel = view.videoFeedPropsModel.copy(videoPlayerConfiguration = VideoStyleParser.INSTANCE.fromJson(json))
    }

    @ReactProp(name = "videoFeedConfiguration")
    @Throws(JSONException::class)
    fun setVideoFeedConfig(view: ValsaRaFrameLayout, config: ReadableMap?) {
        val map = config?.toHashMap() ?: HashMap()
        val json = JSONObject(map)
        view.videoFeedPropsModel = view.videoFeedPropsModel.copy(videoFeedConfiguration = MediaCardJsonParser.INSTANCE.parse(json))
    }

    override fun getExportedCustomBubblingEventTypeConstants(): Map<String, Any>? {
        // Registers four events as bubbling events whose JS registration name equals the event
        // name. Events sent by ShoppingEventEmitter are delivered to JS handlers only under names
        // listed here.
        return MapBuilder.builder<String, Any>()
            .put(
                StoryBlockEvent.ValsaRaLoadFinished.eventName,
                MapBuilder.of(
                    "phasedRegistrationNames",
                    MapBuilder.of("bubbled", StoryBlockEvent.ValsaRaLoadFinished.eventName)
                )
            ).put(
                StoryBlockEvent.ValsaRaFullScreenStateChanged.eventName,
                MapBuilder.of(
                    "phasedRegistrationNames",
                    MapBuilder.of(
                        "bubbled",
                        StoryBlockEvent.ValsaRaFullScreenStateChanged.eventName
                    )
                )
            ).put(
                StoryBlockEvent.ValsaRaEmpty.eventName,
                MapBuilder.of(
                    "phasedRegistrationNames",
                    MapBuilder.of("bubbled", StoryBlockEvent.ValsaRaEmpty.eventName)
                )
            ).put(
                StoryBlockEvent.ValsaRaGetFeedId.eventName,
                MapBuilder.of(
                    "phasedRegistrationNames",
                    MapBuilder.of("bubbled", StoryBlockEvent.ValsaRaGetFeedId.eventName)
                )
            ).build()
    }

    /**
     * Runs after each batch of prop updates and only logs. The fragment is not rebuilt here, so
     * props that change after "create" are not applied to an existing fragment by this manager.
     */
    override fun onAfterUpdateTransaction(view: ValsaRaFrameLayout) {
        super.onAfterUpdateTransaction(view)
        Logger.debug { "FWValsaRaManager onAfterUpdateTransaction" }
    }

    override fun onDropViewInstance(valsaRaFrameLayout: ValsaRaFrameLayout) {
        // This cast throws if the current activity is not a FragmentActivity; a null activity
        // passes through as null.
        val currentActivity = reactContext.currentActivity as FragmentActivity?
        FragmentRemover.removeFragment(currentActivity, valsaRaFrameLayout.valsaRaFragment)
        // The fragment is removed first, then frame callbacks for any container inside this view
        // are stopped so they no longer lay out a view that is going away, and only then is the
        // layout released.
        stopLayoutCallbacks(valsaRaFrameLayout)
        valsaRaFrameLayout.release()
        super.onDropViewInstance(valsaRaFrameLayout)
    }

    override fun getCommandsMap(): Map<String, Int> {
        // JS refers to commands by these names; the integer values come back in receiveCommand.
        return hashMapOf(
            "create" to COMMAND_CREATE,
            "play" to COMMAND_PLAY,
            "pause" to COMMAND_PAUSE,
            "openFullscreen" to COMMAND_OPEN_FULL_SCREEN,
            "onViewportEntered" to COMMAND_ON_VIEWPORT_ENTERED,
            "onViewportLeft" to COMMAND_ON_VIEWPORT_LEFT
        )
    }

    override fun receiveCommand(
        root: ValsaRaFrameLayout,
        commandId: Int,
        args: ReadableArray?
    ) {
        // One of two overloads that share the same dispatch. The command id arrives as an int or
        // as a string, depending on how React Native delivers the command.
        super.receiveCommand(root, commandId, args)
        Logger.debug {
            "FWValsaRaManager receiveCommand, args (ValsaRaFrameLayout, Int, ReadableArray?), commandId: $commandId, root.isAttachedToWindow: ${root.isAttachedToWindow}"
        }
        when (commandId) {
            COMMAND_CREATE -> {
                // "create" needs the React view id of the container as args[0]; null args throw
                // IllegalArgumentException from requireNotNull.
                createFragment(root, requireNotNull(args).getInt(0))
            }
            COMMAND_PLAY -> {
                // Every command except "create" uses the safe-call operator, so it has no effect
                // until "create" has stored a fragment on the view.
                root.valsaRaFragment?.playFeed()
            }
            COMMAND_PAUSE -> {
                root.valsaRaFragment?.pauseFeed()
            }
            COMMAND_OPEN_FULL_SCREEN -> {
                root.valsaRaFragment?.openFullscreen()
            }
            COMMAND_ON_VIEWPORT_ENTERED -> {
                root.valsaRaFragment?.onViewportEntered()
            }
            COMMAND_ON_VIEWPORT_LEFT -> {
                root.valsaRaFragment?.onViewportLeft()
            }
            else -> {

            }
        }
    }

    override fun receiveCommand(
        root: ValsaRaFrameLayout,
        commandId: String?,
        args: ReadableArray?
    ) {
        super.receiveCommand(root, commandId, args)
        Logger.debug { "FWValsaRaManager receiveCommand, args (ValsaRaFrameLayout, String?, ReadableArray?), commandId: $commandId, root.isAttachedToWindow: ${root.isAttachedToWindow}" }
        // The string must be the decimal form of a command id: "1000001" selects play. A null id
        // reaches the empty else branch, and a non-numeric string such as "play" throws
        // NumberFormatException.
        when (commandId?.toInt()) {
            COMMAND_CREATE -> {
                createFragment(root, requireNotNull(args).getInt(0))
            }
            COMMAND_PLAY -> {
                root.valsaRaFragment?.playFeed()
            }
            COMMAND_PAUSE -> {
                root.valsaRaFragment?.pauseFeed()
            }
            COMMAND_OPEN_FULL_SCREEN -> {
                root.valsaRaFragment?.openFullscreen()
            }
            COMMAND_ON_VIEWPORT_ENTERED -> {
                root.valsaRaFragment?.onViewportEntered()
            }
            COMMAND_ON_VIEWPORT_LEFT -> {
                root.valsaRaFragment?.onViewportLeft()
            }
            else -> {

            }
        }
    }

    /**
     * Reads root.videoFeedPropsModel when the command arrives, so the props set before "create"
     * decide the fragment's initial configuration.
     */
    private fun createFragment(root: ValsaRaFrameLayout, reactNativeViewId: Int?) {
        Logger.debug { "FWValsaRaManager createFragment, reactNativeViewId = $reactNativeViewId" }
        // Returns silently when there is no id or no current activity, leaving no fragment on the
        // view.
        reactNativeViewId ?: return
        val activity = reactContext.currentActivity as FragmentActivity? ?: return
        // Searches root and its descendants; if the id is missing or is not a ViewGroup, the cast
        // throws.
        val parentView = root.findViewById<View>(reactNativeViewId) as ViewGroup
        // Starts the per-frame layout before the fragment exists so that its view is sized as soon
        // as it is added to the container.
        setupLayout(parentView)

        val fragment = ValsaRaFragment.newInstance(root.videoFeedPropsModel)
        // Stored before the transaction so play, pause and other commands can reach the fragment
        // while the add is still pending.
        root.valsaRaFragment = fragment

        addValsaRaListener(fragment, reactNativeViewId)

        if (parentView.isAttachedToWindow) {
            if (!fragment.isAdded) {
                // The container id is also used as the fragment tag, so the tag for view 57 is
                // "57". commit() is asynchronous, and isAdded guards against adding the same
                // fragment twice.
                activity.supportFragmentManager.beginTransaction().add(reactNativeViewId, fragment, reactNativeViewId.toString()).commit()
            }
        } else {
            // The listener is never removed; each later attach re-checks isAdded, so the fragment
            // is added only once.
            parentView.addOnAttachStateChangeListener(
                AttachStateListener(fragment, activity, reactNativeViewId)
            )
        }
    }

    /**
     * Wires fragment callbacks to JS events, each tagged with the container view id so JS can tell
     * feeds apart.
     */
    private fun addValsaRaListener(
        fragment: ValsaRaFragment,
        viewId: Int
    ) {
        fragment.setCreateViewCallback(object : ValsaRaFragment.ViewReadyCallback {
            override fun onViewReady() {
                // Reports the feed id once the fragment's view is ready, when getFeedId can be
                // read.
                ShoppingEventEmitter.sendGetFeedId(reactContext, viewId, fragment.getFeedId())
            }
        })
        fragment.setFeedLoadListener { state ->
            when (state) {
                FeedLoadState.Loading -> {
                    Logger.debug { "ValsaRa FeedViewState.Loading" }
                }
                FeedLoadState.EmptyFeed -> {
                    ShoppingEventEmitter.sendEmptyFeed(reactContext, viewId)
                }
                FeedLoadState.FeedLoaded -> {
                    ShoppingEventEmitter.sendLoadFinished(reactContext, viewId)
                }
                // Reaching the end of the feed is reported the same way as a completed load;
                // Loading is only logged, and other states send nothing.
                FeedLoadState.EndOfFeed -> {
                    ShoppingEventEmitter.sendLoadFinished(reactContext, viewId)
                }
                else -> {
                }
            }
        }

        fragment.setErrorListener { error ->
            when (error) {
                is ValsaRaError.LoadingFailed -> {
                    // The error message is sent in both text fields; other error types send null
                    // for both.
                    ShoppingEventEmitter.sendLoadError(reactContext, viewId, error.message, error.message)
                }
                else -> {
                    ShoppingEventEmitter.sendLoadError(reactContext, viewId, null, null)
                }
            }
        }
    }

    // Measures and lays out the view manually on every frame.
    private fun setupLayout(view: View) {
        // The callback posts itself again on every frame, so it keeps running until
        // stopLayoutCallbacks removes it.
        val callback = object : Choreographer.FrameCallback {
            override fun doFrame(frameTimeNanos: Long) {
                manuallyLayoutChildren(view)
                // Notifies global layout listeners, which would otherwise fire only after a normal
                // layout pass.
                view.viewTreeObserver.dispatchOnGlobalLayout()
                Choreographer.getInstance().postFrameCallback(this)
            }
        }
        // put returns any earlier callback for the same container, which is cancelled so a
        // repeated "create" does not leave two loops running.
        frameCallbacks.put(view, callback)?.let { Choreographer.getInstance().removeFrameCallback(it) }
        Choreographer.getInstance().postFrameCallback(callback)
    }

    private fun stopLayoutCallbacks(root: View) {
        // The iterator is used so entries can be removed during traversal without a
        // ConcurrentModificationException.
        val iterator = frameCallbacks.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            var current: View? = entry.key
            // Walks up the parent chain from the container. The loop stops on root when root is
            // the container or one of its ancestors, and otherwise ends at null.
            while (current != null && current !== root) current = current.parent as? View
            // Only containers inside root are stopped; a container whose chain never reaches root
            // keeps its callback.
            if (current != null) {
                Choreographer.getInstance().removeFrameCallback(entry.value)
                iterator.remove()
            }
        }
    }

    private fun manuallyLayoutChildren(view: View) {
        // Re-measures at the size the view already has: a view measured at 300x200 gets EXACTLY
        // 300 and EXACTLY 200, which keeps its size but makes its children measure and lay out
        // again.
        val width = View.MeasureSpec.makeMeasureSpec(view.measuredWidth, View.MeasureSpec.EXACTLY)
        val height = View.MeasureSpec.makeMeasureSpec(view.measuredHeight, View.MeasureSpec.EXACTLY)
        view.measure(width, height)
        // Lays out at the current bounds, so the view does not move but its children are
        // positioned again.
        view.layout(view.left, view.top, view.right, view.bottom)
    }

    companion object {
        /**
         * The component name JS uses to render this view.
         */
        private const val REACT_CLASS = "FWValsaRa"
        /**
         * Command ids returned by getCommandsMap and matched in both receiveCommand overloads;
         * they must stay distinct.
         */
        private const val COMMAND_CREATE = 1000000
        private const val COMMAND_PLAY = 1000001
        private const val COMMAND_PAUSE = 1000002
        private const val COMMAND_OPEN_FULL_SCREEN = 1000003
        private const val COMMAND_ON_VIEWPORT_ENTERED = 1000004
        private const val COMMAND_ON_VIEWPORT_LEFT = 1000005
    }

    // Adds the fragment to its container once the container view is attached.
    private class AttachStateListener(
        private val fragment: ValsaRaFragment,
        private val activity: FragmentActivity,
        private val viewId: Int
    ) : View.OnAttachStateChangeListener {

        /**
         * Covers the case where "create" arrives before the container is in the window; the same
         * isAdded check as createFragment prevents a second add.
         */
        override fun onViewAttachedToWindow(v: View) {
            Logger.debug { "FWValsaRaManager createFragment doOnAttach" }
            if (!fragment.isAdded) {
                activity.supportFragmentManager.beginTransaction().add(viewId, fragment, viewId.toString()).commit()
            }
        }

        override fun onViewDetachedFromWindow(v: View) {
            // Fragment removal happens in onDropViewInstance.
        }
    }
}
