/*
 * Checks the video feed manager that a feed view's scope builds. It covers the first page load
 * from the fake backend, the events that load sends, how autoplay follows the current index and
 * the pause flag, and the empty-feed case. Each manager's event flow is collected on its own
 * coroutine scope, and the looper is idled before initialLoad is launched.
 */
package com.zendevia.videofeed

import android.os.Looper
import com.zendevia.common.feed.FeedResource
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.scope
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.idleUntil
import com.zendevia.sdk.startSdk
import com.zendevia.videofeed.internal.EmptyFeedAction
import com.zendevia.videofeed.internal.FeedUpdate
import com.zendevia.videofeed.internal.LoadDataAction
import com.zendevia.videofeed.internal.LoadingAction
import com.zendevia.videofeed.internal.UiState
import com.zendevia.videofeed.internal.VideoFeedManager
import com.zendevia.videofeed.internal.di.VideoFeedScopeModule
import com.zendevia.videofeed.internal.initialLoad
import com.zendevia.videofeed.internal.setCurrentIndex
import com.zendevia.viewoptions.BaseOption
import com.zendevia.viewoptions.PlayerOption
import com.zendevia.viewoptions.ViewOptions
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoFeedManagerTest {
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    private fun video(id: String) = JSONObject("""{"__typename":"Video","id":"$id","caption":"Video $id","thumbnailUrl":"","videoPosters":[],
        "videoFiles":[{"format":"h264","fileUrl":"https://cdn.example/$id.mp4"}],"width":720,"height":1280,"duration":30.0,
        "requiresAccessCode":false,"engagementUrl":"","hashtags":[],"subtitles":[],"interactions":[],"products":[],
        "share":{"shareLink":"https://share.example/$id"}}""")

    /** The manager of a feed view's scope, as the view builds it from its options. */
    private fun manager(channel: String): VideoFeedManager {
        // Autoplay is turned on in the player options here and is also set on the manager below.
        val options = ViewOptions.Builder()
            .baseOption(BaseOption.Builder().feedResource(FeedResource.Channel(channel)).build())
            .playerOption(PlayerOption.Builder().autoplay(true).build())
            .build()
        // The scope is parented to the global scope but not registered with it.
        val feedScope = scope(VideoFeedScopeModule("embed-1", options)).also { it.parentScope = GlobalDiScope }
        return feedScope.provide(createKey("", VideoFeedManager::class.java), ParametersHolder())!!
    }

    @Test
    fun firstPageLoadsFromTheBackendAndAutoplayFollowsTheCurrentIndex() {
        val feeds = JSONObject().put("channel:ch1", JSONArray().put(video("v1")).put(video("v2"))).put("channel:empty", JSONArray())
        startSdk(JSONObject().put("feeds", feeds)).use {
            val manager = manager("ch1").apply { autoplayEnabled = true }
            val updates = mutableListOf<FeedUpdate>()
            manager.coroutineScope.launch { manager.eventFlow.collect { updates += it } }
            // Idling here lets the collector start before initialLoad is launched.
            shadowOf(Looper.getMainLooper()).idle()
            manager.coroutineScope.launch { manager.initialLoad() }
            // Waits until loading has ended and both items are present.
            idleUntil { manager.uiState.value != UiState.LoadingState && manager.feedItems.value.size == 2 }
            // A filled feed ends in UiState.EventLogger, the same state the empty feed reaches
            // below.
            assertEquals(UiState.EventLogger, manager.uiState.value)
            // The load sends exactly LoadingAction and then LoadDataAction.
            assertEquals(listOf(LoadingAction, LoadDataAction), updates)
            // With autoplay on, only the current item at index 0 plays.
            assertEquals(listOf(true, false), manager.feedItems.value.map { it.isAutoPlay })
            // Scrolling to the second item moves autoplay there; pausing stops it.
            manager.setCurrentIndex(1)
            // Index 1 becomes the autoplay item.
            idleUntil { manager.feedItems.value[1].isAutoPlay }
            manager.isPaused.value = true
            // Pausing clears autoplay from every item.
            idleUntil { manager.feedItems.value.none { it.isAutoPlay } }

            // A feed with no videos tells the view it is empty.
            val empty = manager("empty")
            val emptyUpdates = mutableListOf<FeedUpdate>()
            empty.coroutineScope.launch { empty.eventFlow.collect { emptyUpdates += it } }
            shadowOf(Looper.getMainLooper()).idle()
            empty.coroutineScope.launch { empty.initialLoad() }
            // The empty channel's load sends EmptyFeedAction.
            idleUntil { EmptyFeedAction in emptyUpdates }
            assertEquals(UiState.EventLogger, empty.uiState.value)
        }
    }
}
