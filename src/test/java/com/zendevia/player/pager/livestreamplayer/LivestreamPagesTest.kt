/*
 * Renders the livestream pages the player shows around a live inside a real FragmentActivity.
 * These are the trailer's count-down, the ended page that moves on by itself, and the replay in
 * both page versions. showPage builds the deep-link player activity scope over a one-element
 * channel feed, loads the feed and initializes the shared player view model. It then attaches the
 * page and marks its element as visible, and each test reads the page's views and the shared
 * model's actions. Times in the feed are set relative to the device clock, and the main looper's
 * clock is advanced by hand to reach the timed behaviour.
 */
package com.zendevia.player.pager.livestreamplayer

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zendevia.common.feed.FeedResource
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.DiScope
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.pager.deepLinkPlayerActivityScope
import com.zendevia.player.pager.livestreamplayer.completed.CompletedFragment
import com.zendevia.player.pager.livestreamplayer.replay.ReplayFragment
import com.zendevia.player.pager.livestreamplayer.replay.ReplayFragmentV2
import com.zendevia.player.playUntil
import com.zendevia.player.pager.livestreamplayer.trailer.TrailerFragment
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.idleUntil
import com.zendevia.sdk.startSdk
import com.zendevia.uikit.toPlayable
import com.zendevia.viewoptions.BaseOption
import com.zendevia.viewoptions.ViewOptions
import host.CodecDevice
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
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The livestream's pages the player shows before (trailer), after (completed) and instead of (replay) the live. */
@RunWith(RobolectricTestRunner::class)
class LivestreamPagesTest {
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    /**
     * Lets the test bind a scope through ScopeComponent.bindDi without a real screen class.
     */
    private class Component(override val scope: DiScope) : ScopeComponent

    /**
     * Formats the device time plus millisFromNow in the feed's timestamp format, dropping the
     * sub-second part.
     */
    private fun utc(millisFromNow: Long) = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'.000000Z'")
        .withZone(java.time.ZoneOffset.UTC).format(java.time.Instant.ofEpochMilli(System.currentTimeMillis() + millisFromNow))

    /**
     * A livestream node with the given status and a trailer whose id is "<id>-t", matching the
     * video id the pages are given.
     */
    private fun livestream(id: String, status: String) = JSONObject("""{"__typename":"LiveStream","id":"$id","caption":"Show",
        "status":"$status","share":{"shareLink":null},"providerInfo":{"name":"IVS"},"subtitles":[],"keyMoments":[],
        "requiresAccessCode":false,"replayEnabled":true,"products":[]}""").put("trailer", trailer("$id-t"))

    /** The player activity's scope over the channel feed holding [node], with the page for it added and visible. */
    private fun feed(node: JSONObject) = JSONObject().put("feeds", JSONObject().put("channel:ch1", JSONArray().put(node)))

    /**
     * Builds the activity scope, binds it, then loads the first feed elements and waits until the
     * node's id resolves. Next it initializes the shared view model and attaches the page with
     * commitNow, so the view exists when the call returns. Only then is the element marked
     * visible. The page factory receives the activity scope's id to use as its parent.
     */
    private fun <F : Fragment> showPage(node: JSONObject, page: (parentScopeId: String) -> F): Pair<F, PlayerSharedViewModel> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val options = ViewOptions.Builder().baseOption(BaseOption.Builder().feedResource(FeedResource.Channel("ch1")).build()).build()
        val scope = deepLinkPlayerActivityScope(activity, "embed-1", options)
        Component(scope).bindDi()
        val repository = scope.provideOrNull(createKey("", PlayerFeedElementRepository::class.java), ParametersHolder())!!
        // Loading blocks here, then idleUntil waits for the element to become readable by id.
        runBlocking { repository.loadFirstFeedElements(0) }
        val id = node.getString("id")
        idleUntil { repository.getFeedElementById(id) != null }
        val shared = scope.provideOrNull(createKey("", PlayerSharedViewModel::class.java), ParametersHolder())!!.apply { init() }
        val fragment = page(scope.scopeId)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shared.setVisibleElement(id, repository.getFeedElementById(id)!!.toPlayable())
        return fragment to shared
    }

    @Test
    fun trailerCountsDownToTheScheduledStart() {
        // Half an hour and a little more ahead: the count-down shows minutes and seconds.
        val node = livestream("ls1", "IDLE").put("scheduledAt", utc(30 * 60_000L + 45_000L))
        startSdk(feed(node)).use {
            val (page, _) = showPage(node) { TrailerFragment.newInstance(it, videoId = "ls1-t", livestreamId = "ls1") }
            val view = page.requireView()
            val title = view.findViewById<TextView>(R.id.countDownTitle)
            idleUntil { title.isShown }
            assertEquals("Going live in", title.text.toString())
            // Each minute digit is its own TextView; joined together they give the two-digit
            // minute count.
            val minutes = listOf(R.id.timeMin1, R.id.timeMin2).joinToString("") { view.findViewById<TextView>(it).text }
            assertEquals("30", minutes)
            assertTrue(!view.findViewById<TextView>(R.id.timeHour1).isShown)
        }
    }

    @Test
    fun completedPageShowsTheEndedLivestreamAndMovesOnAfterThreeSeconds() {
        // A stream started an hour ago and now completed; only the ended page is under test.
        val node = livestream("ls2", "COMPLETED").put("startedAt", utc(-3_600_000L))
        startSdk(feed(node)).use {
            val (page, shared) = showPage(node) { CompletedFragment.newInstance(it, streamableId = "ls2") }
            val actions = mutableListOf<PlayerSharedViewModel.Action>()
            // Main.immediate makes the collector subscribe right away, before any delayed action
            // can be emitted.
            CoroutineScope(Dispatchers.Main.immediate).launch { shared.actionFlow.collect { actions += it } }
            val hint = page.requireView().findViewById<TextView>(R.id.centerHint)
            assertTrue(hint.isShown)
            assertEquals("This livestream has ended", hint.text.toString())
            // After 2.5 s of main-clock time the page must not have moved on yet.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2_500))
            assertTrue(PlayerSharedViewModel.Action.VideoEnded !in actions)
            // Half-second steps then go on until VideoEnded arrives, which confirms it comes after
            // 2.5 s and not before.
            idleUntil {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
                PlayerSharedViewModel.Action.VideoEnded in actions
            }
        }
    }

    @Test
    fun replayPlaysAndShowsTheChatAndPinnedMessageAtTheirTimes() =
        replayShowsChatAndPin { ReplayFragment.newInstance(it, streamableId = "ls3", videoId = "ls3-t") }

    @Test
    fun replayV2PlaysAndShowsTheChatAndPinnedMessageAtTheirTimes() =
        replayShowsChatAndPin { ReplayFragmentV2.newInstance(it, streamableId = "ls3", videoId = "ls3-t") }

    /**
     * Runs one replay scenario against either page version. The chat has m1 at 1.5 s and m2 at 60
     * s, and a pin action for m1 is at 0.5 s. The /v/r.mp4 media path is mapped to a local video
     * file.
     */
    private fun replayShowsChatAndPin(replayPage: (parentScopeId: String) -> Fragment) {
        fun message(id: String, at: Double) = JSONObject().put("id", id).put("text", "said $id").put("username", "ann")
            .put("elapsed_time", at).put("inserted_at", "2026-01-01T10:00:00Z")
        val node = livestream("ls3", "REPLAY").put("startedAt", utc(-3_600_000L))
        val data = feed(node).put("media", JSONObject().put("/v/r.mp4", "examples/player/video.mp4"))
            .put("live_streams", JSONObject().put("ls3", JSONObject()
                .put("detail", JSONObject("""{"disabled_entities": [], "interactions": [], "chat_in_replay_enabled": true,
                    "scheduled_at": "", "started_at": "", "video_id": "ls3-t"}"""))
                .put("messages", JSONArray().put(message("m1", 1.5)).put(message("m2", 60.0)))
                .put("actions", JSONArray().put(JSONObject("""{"action_id": "a1", "action_type": "pin_message", "elapsed_time": 0.5,
                    "payload": {"message_id": "m1", "text": "Welcome", "username": "host"}}""")))))
        startSdk(data).use { backend ->
            node.put("playbackUrl", backend.url() + "/v/r.mp4").put("replay", JSONObject().put("replayUrl", backend.url() + "/v/r.mp4"))
            CodecDevice.install()
            // The page is built only after these URLs have been set on the node.
            val (page, _) = showPage(node, replayPage)
            val view = page.requireView()
            val chat = view.findViewById<ViewGroup>(R.id.message_list_view)
            val pinned = view.findViewById<View>(R.id.pinned_message)
            // V1 shows the text alone, V2 as "user: text".
            fun said() = chat.descendants().filterIsInstance<TextView>().map { it.text.toString().substringAfter(": ") }.filter { it.startsWith("said ") }.toList()
            val seek = view.findViewById<android.widget.SeekBar>(R.id.seekbar)
            // Before playback nothing of the chat is shown.
            assertTrue(said().isEmpty())
            // The two-second replay plays: the pin (0.5 s) and the message said at 1.5 s come up on the way.
            playUntil { said() == listOf("said m1") }
            // The seek bar measures milliseconds: a max of 2000 is the two-second replay, and
            // progress of at least 1500 is past m1's time.
            playUntil { seek.max == 2000 && seek.progress >= 1500 }
            assertTrue(pinned.descendants().filterIsInstance<TextView>().any { it.isShown && it.text.toString().substringAfter(": ") == "Welcome" })
            // The message said a minute in is beyond the replay.
            assertEquals(listOf("said m1"), said())
            // The video was actually fetched from the backend's media path.
            assertTrue(backend.received().any { it.path == "/v/r.mp4" })
        }
    }

    /**
     * Yields this view and then each child's subtree in order, giving a depth-first pre-order
     * walk. A view that is not a ViewGroup yields only itself.
     */
    private fun View.descendants(): Sequence<View> = sequenceOf(this) +
        ((this as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().flatMap { group.getChildAt(it).descendants() } } ?: emptySequence())
}
