/*
 * Runs the full-screen player's video page under Robolectric against the backend that startSdk
 * starts. Each test builds the deep-link player activity scope for channel ch1, binds DI, loads
 * the first feed page and waits for its video, then adds VideoPlayerFragment with that scope's id
 * as its parent scope. The tests then check, in turn, playback, a poll vote, a file the backend
 * cannot serve and the access-code gate. They look at the page's binding, the requests the backend
 * received, and the actions PlayerSharedViewModel emits. Only the playback test marks the video as
 * visible.
 */
package com.zendevia.player.pager.videoplayer

import androidx.fragment.app.FragmentActivity
import com.zendevia.common.feed.FeedResource
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.DiScope
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.pager.deepLinkPlayerActivityScope
import com.zendevia.player.playUntil
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.idleUntil
import com.zendevia.sdk.startSdk
import com.zendevia.uikit.toPlayable
import com.zendevia.viewoptions.BaseOption
import com.zendevia.viewoptions.ViewOptions
import host.CodecDevice
import com.zendevia.player.common.R as CommonR
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The video page of the full-screen player plays a video the backend stand-in serves once it is the visible page. */
@RunWith(RobolectricTestRunner::class)
class VideoPageTest {
    /**
     * Drops the base URL that startSdk set, so the next test's startSdk sets its own.
     */
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    /**
     * Wraps a scope as a ScopeComponent so that bindDi can be called on it.
     */
    private class Component(override val scope: DiScope) : ScopeComponent

    @Test
    fun visibleVideoPageReachesPlayingAndShowsItsTitle() {
        // videoFiles starts out empty because the file URL depends on the backend's URL, which is
        // only known once the backend has started.
        val node = JSONObject("""{"__typename":"Video","id":"v1","caption":"First video","thumbnailUrl":"","videoPosters":[],
            "videoFiles":[],"width":720,"height":1280,"duration":3.0,"requiresAccessCode":false,"engagementUrl":"",
            "hashtags":[],"subtitles":[],"interactions":[],"products":[],"share":{"shareLink":"https://share.example/v1"}}""")
        val data = JSONObject().put("feeds", JSONObject().put("channel:ch1", JSONArray().put(node)))
            .put("media", JSONObject().put("/v/1.mp4", "examples/player/video.mp4"))
        startSdk(data).use { backend ->
            node.put("videoFiles", JSONArray().put(JSONObject().put("format", "h264").put("fileUrl", backend.url() + "/v/1.mp4")))
            // Installed before the page and its player are created.
            CodecDevice.install()
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val options = ViewOptions.Builder().baseOption(BaseOption.Builder().feedResource(FeedResource.Channel("ch1")).build()).build()
            val scope = deepLinkPlayerActivityScope(activity, "embed-1", options)
            Component(scope).bindDi()
            val repository = scope.provideOrNull(createKey("", PlayerFeedElementRepository::class.java), ParametersHolder())!!
            runBlocking { repository.loadFirstFeedElements(0) }
            idleUntil { repository.getFeedElementById("v1") != null }
            val shared = scope.provideOrNull(createKey("", PlayerSharedViewModel::class.java), ParametersHolder())!!.apply { init() }

            // The page gets the scope's id as its parent, so it resolves its dependencies from the
            // scope built above.
            val page = VideoPlayerFragment.newInstance(videoId = "v1", parentScopeId = scope.scopeId)
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
            val video = repository.getFeedElementById("v1")!!
            // Making the video the visible element is what lets the page start playback.
            shared.setVisibleElement(video.id, video.toPlayable())

            playUntil { page.player.isPlaying }
            // The title bar shows the video's caption.
            assertEquals("First video", page.binding.titleBar.title.text.toString())
            // Shows that the player fetched the file from the backend and did not play something
            // else.
            assertTrue(backend.received().any { it.path == "/v/1.mp4" })
        }
    }

    @Test
    fun pollOnTheVideoTakesAVoteAndShowsTheTally() {
        // A video with one Poll interaction that has two options. Its file is never served, since
        // the test only needs the poll.
        val node = JSONObject("""{"__typename":"Video","id":"v2","caption":"Poll video","thumbnailUrl":"","videoPosters":[],
            "videoFiles":[{"format":"h264","fileUrl":"https://cdn.example/v2.mp4"}],"width":720,"height":1280,"duration":3.0,
            "requiresAccessCode":false,"engagementUrl":"","hashtags":[],"subtitles":[],"products":[],"share":{"shareLink":null},
            "interactions":[{"__typename":"Poll","id":"p1","prompt":"Which one?","options":[{"text":"Red"},{"text":"Blue"}]}]}""")
        // polls gives the backend poll p1's option texts, in the same order as the node's options.
        val data = JSONObject().put("feeds", JSONObject().put("channel:ch1", JSONArray().put(node)))
            .put("polls", JSONObject().put("p1", JSONArray().put("Red").put("Blue")))
        startSdk(data).use { backend ->
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val options = ViewOptions.Builder().baseOption(BaseOption.Builder().feedResource(FeedResource.Channel("ch1")).build()).build()
            val scope = deepLinkPlayerActivityScope(activity, "embed-1", options)
            Component(scope).bindDi()
            val repository = scope.provideOrNull(createKey("", PlayerFeedElementRepository::class.java), ParametersHolder())!!
            runBlocking { repository.loadFirstFeedElements(0) }
            idleUntil { repository.getFeedElementById("v2") != null }

            val page = VideoPlayerFragment.newInstance(videoId = "v2", parentScopeId = scope.scopeId)
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
            // The poll view appears without the video being made visible.
            val poll = page.binding.pollView.binding
            idleUntil { poll.root.isShown && poll.optionsRecyclerView.childCount == 2 }
            assertEquals("Which one?", poll.prompt.text.toString())

            // Votes for the option at index 1, which is "Blue".
            poll.optionsRecyclerView.getChildAt(1).performClick()
            // The stat may not exist yet, so the safe calls keep the poll going until the row and
            // its stat are present.
            idleUntil { poll.optionsRecyclerView.getChildAt(1)?.findViewById<android.widget.TextView>(com.zendevia.player.common.R.id.optionStat)?.isShown == true }
            val stat = poll.optionsRecyclerView.getChildAt(1).findViewById<android.widget.TextView>(com.zendevia.player.common.R.id.optionStat)
            // Only the digits are kept, so text such as "100%" becomes "100". The only vote went
            // to Blue, so Blue holds 100.
            assertEquals("100", stat.text.filter { it.isDigit() }.toString())
            // asked to expand, the tally keeps its options in view
            page.binding.pollView.requestExpand()
            // One idle pass is enough to let the expand request take effect before the check.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
            assertTrue(poll.optionsRecyclerView.isShown)
            // single fails if the vote was submitted zero times or more than once.
            val vote = backend.received().single { it.path == "/api/interactions/p1/submit_response" }
            // The body is cloned because reading an okio Buffer consumes it, and the recorded
            // request should stay intact.
            assertEquals("Blue", JSONObject(vote.body.clone().readUtf8()).getString("value"))
        }
    }

    @Test
    fun videoTheBackendCannotServeAsksThePagerToDropIt() {
        val node = JSONObject("""{"__typename":"Video","id":"v3","caption":"Gone","thumbnailUrl":"","videoPosters":[],
            "videoFiles":[],"width":720,"height":1280,"duration":3.0,"requiresAccessCode":false,"engagementUrl":"",
            "hashtags":[],"subtitles":[],"interactions":[],"products":[],"share":{"shareLink":null}}""")
        startSdk(JSONObject().put("feeds", JSONObject().put("channel:ch1", JSONArray().put(node)))).use { backend ->
            node.put("videoFiles", JSONArray().put(JSONObject().put("format", "h264").put("fileUrl", backend.url() + "/v/missing.mp4")))
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val options = ViewOptions.Builder().baseOption(BaseOption.Builder().feedResource(FeedResource.Channel("ch1")).build()).build()
            val scope = deepLinkPlayerActivityScope(activity, "embed-1", options)
            Component(scope).bindDi()
            val repository = scope.provideOrNull(createKey("", PlayerFeedElementRepository::class.java), ParametersHolder())!!
            runBlocking { repository.loadFirstFeedElements(0) }
            idleUntil { repository.getFeedElementById("v3") != null }
            val shared = scope.provideOrNull(createKey("", PlayerSharedViewModel::class.java), ParametersHolder())!!.apply { init() }
            val actions = mutableListOf<PlayerSharedViewModel.Action>()
            // Collection starts before the page is added, so the failure action cannot be emitted
            // before anyone collects.
            CoroutineScope(Dispatchers.Main.immediate).launch { shared.actionFlow.collect { actions += it } }

            val page = VideoPlayerFragment.newInstance(videoId = "v3", parentScopeId = scope.scopeId)
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
            // The page reports the failure for v3 without ever being made visible.
            playUntil { PlayerSharedViewModel.Action.VideoFailedToLoad("v3") in actions }
        }
    }

    @Test
    fun lockedVideoShowsTheGateUntilTheRightCodeIsEntered() {
        // requiresAccessCode true is what makes the page show the gate.
        val node = JSONObject("""{"__typename":"Video","id":"v4","caption":"Locked","thumbnailUrl":"","videoPosters":[],
            "videoFiles":[{"format":"h264","fileUrl":"https://cdn.example/v4.mp4"}],"width":720,"height":1280,"duration":3.0,
            "requiresAccessCode":true,"engagementUrl":"","hashtags":[],"subtitles":[],"interactions":[],"products":[],"share":{"shareLink":null}}""")
        val data = JSONObject().put("feeds", JSONObject().put("channel:ch1", JSONArray().put(node)))
            .put("access_codes", JSONObject().put("v4", "1234"))
        startSdk(data).use {
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val options = ViewOptions.Builder().baseOption(BaseOption.Builder().feedResource(FeedResource.Channel("ch1")).build()).build()
            val scope = deepLinkPlayerActivityScope(activity, "embed-1", options)
            Component(scope).bindDi()
            val repository = scope.provideOrNull(createKey("", PlayerFeedElementRepository::class.java), ParametersHolder())!!
            runBlocking { repository.loadFirstFeedElements(0) }
            idleUntil { repository.getFeedElementById("v4") != null }

            val page = VideoPlayerFragment.newInstance(videoId = "v4", parentScopeId = scope.scopeId)
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
            val gate = page.binding.gatewayView
            // The gate's parts are looked up by their ids in the common module's resources.
            val container = gate.findViewById<android.view.View>(CommonR.id.gatewayContainer)
            val code = gate.findViewById<android.widget.EditText>(CommonR.id.etAccessCode)
            val enter = gate.findViewById<android.view.View>(CommonR.id.btnEnter)
            idleUntil { container.isShown }
            // A wrong code first: the gate has to reject it and put an error on the field.
            code.setText("9999")
            enter.performClick()
            playUntil { code.error != null }
            code.setText("1234")
            enter.performClick()
            // After the right code, the gate container is no longer shown.
            playUntil { !container.isShown }
        }
    }
}
