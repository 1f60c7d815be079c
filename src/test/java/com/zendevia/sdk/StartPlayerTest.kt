/*
 * Tests the public entry point. With a two-video channel feed whose files the backend serves,
 * TorbeDex.startPlayer must return Success and start an activity. The test then builds
 * PlayerActivity from that activity's intent, waits for a VideoPlayerFragment to appear under the
 * activity's single top fragment, and waits until its player is playing. Finally it checks that
 * the first video's file was requested.
 */
package com.zendevia.sdk

import org.robolectric.RuntimeEnvironment
import com.zendevia.common.feed.FeedResource
import com.zendevia.player.pager.PlayerActivity
import com.zendevia.player.pager.videoplayer.VideoPlayerFragment
import com.zendevia.player.playUntil
import com.zendevia.viewoptions.BaseOption
import com.zendevia.viewoptions.ViewOptions
import host.CodecDevice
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

/** TorbeDex.startPlayer opens the full-screen player on the feed, whose first video page plays. */
@RunWith(RobolectricTestRunner::class)
class StartPlayerTest {
    /**
     * Drops the base URL that startSdk set, so the next test's startSdk sets its own.
     */
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    @Test
    fun startPlayerOpensThePlayerWhoseFirstVideoPlays() {
        // feedVideo nodes have no files. Both are patched once the backend URL is known.
        val nodes = listOf(feedVideo("v1"), feedVideo("v2"))
        val data = JSONObject().put("feeds", JSONObject().put("channel:ch1", JSONArray(nodes)))
            .put("media", JSONObject().put("/v/1.mp4", "examples/player/video.mp4").put("/v/2.mp4", "examples/player/video.mp4"))
        startSdk(data).use { backend ->
            nodes.forEachIndexed { i, node ->
                node.put("videoFiles", JSONArray().put(JSONObject().put("format", "h264").put("fileUrl", backend.url() + "/v/${i + 1}.mp4")))
            }
            CodecDevice.install()
            val options = ViewOptions.Builder().baseOption(BaseOption.Builder().feedResource(FeedResource.Channel("ch1")).build()).build()

            assertEquals(PlayerLaunchResult.Success, TorbeDex.startPlayer(options))

            // startPlayer starts the activity from the application, so the intent is taken from
            // the application's shadow.
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            val activity = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()
            idleUntil { activity.supportFragmentManager.fragments.isNotEmpty() }
            // The video page is a child of the single top fragment. The lambda returns null until
            // that page exists.
            val page = { activity.supportFragmentManager.fragments.single().childFragmentManager.fragments.filterIsInstance<VideoPlayerFragment>().firstOrNull() }
            idleUntil { page() != null }
            playUntil { page()!!.player.isPlaying }
            // Only the first video's file is checked, since v1 is the page that plays first.
            assertTrue(backend.received().any { it.path == "/v/1.mp4" })
        }
    }
}
