/*
 * Checks that a livestream's progress tracker calls each VAST progress URL once when the stream
 * reaches its offset, and that the engaged-view URL and the callback fire once each. A
 * player-level DI scope supplies the event tracker and the configuration repository. A wrapping
 * repository always loads the configuration from the trailer video, whose VAST URL points at the
 * fake backend's vast/live entry. After tracking starts, the test waits for the early URLs and
 * then lets more time pass before it counts each URL's requests.
 */
package com.zendevia.player.pager.livestreamplayer.internal.eventtracking

import com.zendevia.common.feed.Livestream
import com.zendevia.common.feed.Video
import com.zendevia.common.livestream.LivestreamProvider
import com.zendevia.common.livestream.LivestreamProviderInfo
import com.zendevia.common.livestream.LivestreamStatus
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.EventTrackingRepository
import com.zendevia.datatracking.Presentation
import com.zendevia.datatracking.dataTrackingServiceScopedModule
import com.zendevia.datatracking.internal.filters.EventFilterDataStore
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.scope
import com.zendevia.player.common.Playable
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.idleUntil
import com.zendevia.sdk.startSdk
import com.zendevia.uikit.toPlayable
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.atomic.AtomicInteger

/** A livestream's VAST progress URLs are called once each when the stream reaches their offsets; the engaged view once. */
@RunWith(RobolectricTestRunner::class)
class LivestreamProgressTrackerTest {
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    /**
     * Offsets are 0 s, 1 s and 10 minutes, plus an engaged_view URL at 0 s, so the test can see
     * which ones fire within about a second.
     */
    private val vast = """<VAST version="3.0"><Ad id="l1"><InLine><Creatives><Creative><Linear><TrackingEvents>
        <Tracking event="progress" offset="00:00:00">BASE_URL/pixel/live/p0</Tracking>
        <Tracking event="progress" offset="00:00:01">BASE_URL/pixel/live/p1</Tracking>
        <Tracking event="progress" offset="00:10:00">BASE_URL/pixel/live/p600</Tracking>
        <Tracking event="progress" offset="00:00:00">BASE_URL/pixel/live/engaged_view/e</Tracking>
        </TrackingEvents></Linear></Creative></Creatives></InLine></Ad></VAST>"""

    @Test
    fun progressUrlsFireOnceAtTheirOffsets() {
        startSdk(JSONObject().put("vast", JSONObject().put("live", vast))).use { backend ->
            // The tracking services of a player's scope, and the stream's tracking config: the VAST document above.
            val playerScope = scope {
                it.parentScope = GlobalDiScope
                it.module(dataTrackingServiceScopedModule)
                it.module { singleProvide { Presentation.VERTICAL }; singleProvide("embedInstanceId") { "embed-1" }; singleProvide { EventFilterDataStore() } }
            }
            // The !! fails the test here if the scope has no EventTrackingRepository bound.
            val configs = playerScope.provide(createKey("", EventTrackingRepository::class.java), ParametersHolder())!!
            val video = Video("t1", "d", null, null, "Trailer", false, null, "", null, null, null, null, emptyList(), "ch1", false,
                null, 12.0, null, "", emptyList(), emptyList(), emptyList(), "${backend.url()}/vast/live", null, null)
            val streamConfig = object : EventTrackingRepository {
                // The playable passed in is ignored, and the configuration always comes from the
                // trailer video.
                override suspend fun getConfigModels(playable: Playable, playId: String) = configs.getConfigModels(video.toPlayable(), playId)
            }
            // The livestream is ACTIVE and carries the trailer video.
            val live = Livestream("l1", "v", null, null, "Live", false, null, "", null, null, null, null, emptyList(),
                LivestreamProviderInfo(LivestreamProvider.values().first(), null), null, null, null, LivestreamStatus.ACTIVE, emptyList(), null,
                false, null, null, video, emptyList(), false, null, null)
            val tracker = LivestreamProgressTrackerImpl(streamConfig,
                playerScope.provide(createKey("", EventTracker::class.java), ParametersHolder())!!, "play-1")
            val engaged = AtomicInteger()
            // The callback counts the engaged views the tracker reports.
            runBlocking { tracker.startTracking(live) { engaged.incrementAndGet() } }
            fun calls(path: String) = backend.received().count { it.path == path }
            // This waits until the 1 s offset and the engaged view have each been called once.
            idleUntil { calls("/pixel/live/p1") == 1 && calls("/pixel/live/engaged_view/e") == 1 }
            // An extra 1.2 s lets any repeated call of p0 or p1 reach the backend before tracking
            // stops.
            Thread.sleep(1_200)
            tracker.stopTracking()
            // The counts are p0, p1, p600, the engaged-view URL and the callback; p600 stays at 0
            // because its offset is 10 minutes.
            assertEquals(listOf(1, 1, 0, 1, 1), listOf(calls("/pixel/live/p0"), calls("/pixel/live/p1"), calls("/pixel/live/p600"),
                calls("/pixel/live/engaged_view/e"), engaged.get()))
        }
    }
}
