/*
 * Plays an MP4 served by the local backend through the player bound under the regular player
 * qualifier, and checks its states and lifecycle events. After CodecDevice.install, a child scope
 * of GlobalDiScope adds the auto-play-on-complete flag and the player-core module, then builds the
 * player for a VideoPlayerView. Listeners record states and events while the test pauses, plays to
 * the end and replays. playUntil is shared with the other player tests. It moves the main looper's
 * clock in small steps until a condition holds or ten seconds of wall time pass.
 */
package com.zendevia.player

import android.app.Activity
import com.zendevia.common.playerCoreScopedModule
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.DiParameter
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.parametersOf
import com.zendevia.di.functions.scope
import com.zendevia.player.common.Playable
import com.zendevia.player.common.PlayerState
import com.zendevia.player.common.videoPlayer.VideoPlayerView
import com.zendevia.player.lifecycle.PlayerEvent
import com.zendevia.player.listeners.StateListener
import com.zendevia.player.player.Player
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.startSdk
import host.CodecDevice
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayerEngineTest {
    @After
    fun clearSetting() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    @Test
    fun regularPlayerPlaysAVideoTheBackendServes() {
        // The media map ties the request path /v/1.mp4 to the sample video file. Later the test
        // checks that this path was requested.
        startSdk(JSONObject().put("media", JSONObject().put("/v/1.mp4", "examples/player/video.mp4"))).use { backend ->
            CodecDevice.install()
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val view = VideoPlayerView(activity).also { activity.setContentView(it) }
            val playerScope = scope {
                it.parentScope = GlobalDiScope
                it.module { singleProvide<Boolean>("AUTO_PLAY_ON_COMPLETE_QUALIFIER") { true } }
                it.module(playerCoreScopedModule)
        }
        // The view is passed as a DI parameter. provideOrNull gives null if nothing is bound under
        // this qualifier, and the !! turns that into an exception.
        val player = playerScope.provideOrNull(
            createKey("REGULAR_EXO_PLAYER_QUALIFIER", Player::class.java), parametersOf(DiParameter(view))
        )!!
        val states = mutableListOf<PlayerState>()
        val events = mutableListOf<PlayerEvent>()
        player.addPlayerStateListener(StateListener { state, _, _ -> states += state })
        player.registerObserver { events += it }

        val video = object : Playable {
            override val id = "v1"
            override val title = "first"
            override val payload = null
            override val url = backend.url() + "/v/1.mp4"
        }
        // With true, playback starts once the video is prepared, so the wait below needs no play
        // call.
        player.prepare(video, true)
        playUntil { player.isPlaying }
        assertTrue(PlayerState.Prepared in states)
        // Prepared appears somewhere in the list, but the latest state is Playing.
        assertEquals(PlayerState.Playing, states.last())
        assertTrue(events.any { it is PlayerEvent.OnStarted && it.playable.id == "v1" })
        // The media was fetched over HTTP from the backend.
        assertTrue(backend.received().any { it.path == "/v/1.mp4" })

        player.pause()
        playUntil { states.last() is PlayerState.Paused }
        // played on to the end: each quartile once, in order, then the end; a replay counts as a new start
        player.play()
        playUntil { states.last() == PlayerState.Ended }
        // The filter keeps only progress and end events. A quartile that fired twice or out of
        // order would change this list.
        assertEquals(
            listOf("OnFirstQuartile", "OnSecondQuartile", "OnThirdQuartile", "OnLast90PercentOfTheVideo", "OnEnded"),
            events.filter { it is PlayerEvent.OnProgress || it is PlayerEvent.OnEnded }.map { it.javaClass.simpleName },
        )
        player.play()
        playUntil { player.isPlaying }
        // OnStarted is counted over the whole run. The first start and the replay after Ended make
        // 2, so the resume after the pause added none.
        assertEquals(2, events.count { it is PlayerEvent.OnStarted })
        // Releases the player inside use, before the backend is closed.
        player.release()
        }
    }
}

/** Runs the main looper with its clock moving (the engine's own thread schedules by that clock) until [condition] holds. */
internal fun playUntil(condition: () -> Boolean) {
    // Ten-second wall-clock limit. Once it passes, check throws IllegalStateException("timed
    // out").
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        // Each pass moves the main looper's clock 10 ms and runs whatever falls due. The short
        // sleep gives the engine's thread real time to run between steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(2)
    }
}
