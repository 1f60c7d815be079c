/*
 * Checks that tracking events reach a stubbed SDK backend with the expected paths and properties.
 * Purchases go through the global PurchaseTracker after the traffic-source and last-engagement
 * repositories are seeded. Other events go through an EventTracker resolved from a feed scope
 * built under the global graph, which adds presentation, embed id and device data. Requests are
 * sent off the test thread, so most checks wait with idleUntil before reading the recorded
 * requests. Event properties are read back as JSON from the event_properties query parameter.
 */
package com.zendevia.datatracking

import com.zendevia.common.feed.Video
import com.zendevia.common.tracking.ProductItem
import com.zendevia.player.common.Progress
import com.zendevia.player.common.videoPlayer.toTrackingEvent
import com.zendevia.player.lifecycle.PlayerEvent
import com.zendevia.uikit.toPlayable
import com.zendevia.datatracking.commerce.LastEngagementEventRepository
import com.zendevia.datatracking.commerce.trafficsource.TrafficSourceRepository
import com.zendevia.datatracking.internal.filters.EventFilterDataStore
import com.zendevia.datatracking.internal.purchase.PurchaseEvent
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.scope
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.FwTrackingLevel
import com.zendevia.sdk.idleUntil
import com.zendevia.sdk.startSdk
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventTrackingTest {
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
        // The purchase test switches tracking off, so the level is restored to ALL for later
        // tests.
        FireworkIoc.setTrackingLevel(FwTrackingLevel.ALL)
    }

    /**
     * Resolves an unqualified instance of T from the global scope, failing with a null-pointer
     * error when none is bound.
     */
    private inline fun <reified T> global(): T = GlobalDiScope.provide(createKey("", T::class.java), ParametersHolder())!!

    /**
     * Pixel requests carry their properties as a JSON object in the event_properties query
     * parameter.
     */
    private fun RecordedRequest.eventProperties() = JSONObject(requestUrl!!.queryParameter("event_properties")!!)

    @Test
    fun purchaseIsSentWithItsAttribution() {
        startSdk().use { backend ->
            runBlocking {
                // The opening link's traffic-source parameters (utm_*, fw_* by default) are kept; others are not.
                global<TrafficSourceRepository>().saveTrafficSources("https://shop.example/p?utm_source=news&fw_channel=c1&page=2")
                global<LastEngagementEventRepository>().run {
                    // An engagement one minute ago, with the video and channel it happened on, is
                    // the attribution the purchase should carry.
                    saveLastEngagementEventMillis(System.currentTimeMillis() - 60_000)
                    saveLastVideoId("v1")
                    saveLastChannelId("ch1")
                }
                // Order id, value 19.5, currency, country, extra properties and one product; the
                // coupon entry shows up among the sent properties.
                global<PurchaseTracker>().trackPurchase("o-1", 19.5, "USD", "US", mapOf("coupon" to "SPRING"),
                    listOf(ProductItem("p1", 19.5, 1)), null, null)
            }
            // Read right after runBlocking returns, so the purchase request is expected to be
            // recorded by then.
            val sent = backend.received().last()
            assertEquals("/pixel/trk/purchase", sent.requestUrl!!.encodedPath)
            val properties = sent.eventProperties()
            assertEquals("o-1", properties.getString("order_id"))
            assertEquals("SPRING", properties.getString("coupon"))
            assertEquals("news", properties.getString("utm_source"))
            assertEquals("c1", properties.getString("fw_channel"))
            // page is not a traffic-source parameter, so it is dropped.
            assertFalse(properties.has("page"))
            assertEquals("v1", properties.getString("last_video_id"))
            assertEquals("evtelio-android", properties.getString("app_id"))
            assertTrue(sent.getHeader("Authorization")!!.isNotEmpty())

            // With tracking turned off nothing is sent.
            FireworkIoc.setTrackingLevel(FwTrackingLevel.NONE)
            // The count taken before the call lets the check below show that no request was added.
            val count = backend.received().size
            runBlocking { global<PurchaseTracker>().trackPurchase("o-2", null, null, null, emptyMap(), null, null, null) }
            assertEquals(count, backend.received().size)
        }
    }

    /**
     * Builds a fresh feed scope on each call, so each test gets its own tracker.
     */
    private fun feedTracker(): EventTracker {
        // A feed's scope, as the player builds one under the SDK's graph.
        val feedScope = scope {
            it.parentScope = GlobalDiScope
            // The data tracking module provides the EventTracker; the extra bindings supply the
            // presentation and embed instance id the sent properties carry.
            it.module(dataTrackingServiceScopedModule)
            it.module {
                singleProvide { Presentation.GRID }
                singleProvide("embedInstanceId") { "embed-1" }
                singleProvide { EventFilterDataStore() }
            }
            }
        return feedScope.provide(createKey("", EventTracker::class.java), ParametersHolder())!!
    }

    @Test
    fun trackerEnrichesSendsAndRecordsTheEngagement() {
        startSdk().use { backend ->
            val tracker = feedTracker()
            // A purchase event tracked directly, without PurchaseTracker, still goes out on the
            // purchase pixel path.
            tracker.track(PurchaseEvent(mapOf("order_id" to "o-3")))
            // Sending is asynchronous, so the test waits for the request before reading it.
            idleUntil { backend.received().any { it.path!!.startsWith("/pixel/trk/purchase") } }
            val properties = backend.received().last { it.path!!.startsWith("/pixel/") }.eventProperties()
            assertEquals("grid", properties.getString("presentation"))
            assertEquals("embed-1", properties.getString("embed_instance_id"))
            assertTrue(properties.has("device"))
            // A sent pixel event that no engagement list blocks counts as the last engagement.
            idleUntil { runBlocking { global<LastEngagementEventRepository>().getLastEngagementEventMillis() } > 0 }
        }
    }

    /**
     * A VAST answer whose impression and start tracking URLs the play events should call, and
     * whose pause URL they should not.
     */
    private val ad = """<VAST version="3.0"><Ad id="ad-1"><InLine><Impression>BASE_URL/pixel/ad/impression</Impression><Creatives><Creative>
        <Linear><TrackingEvents><Tracking event="start">BASE_URL/pixel/ad/start</Tracking><Tracking event="pause">BASE_URL/pixel/ad/pause</Tracking>
        </TrackingEvents></Linear></Creative></Creatives></InLine></Ad></VAST>"""

    @Test
    fun playEventsSendTheirPixelTheAdsTrackingUrlsAndThePlayStart() {
        // The backend serves the VAST document above, and the video built below points its ad tag
        // URL at the backend's /vast/ad so the tracker can fetch it.
        startSdk(JSONObject().put("vast", JSONObject().put("ad", ad))).use { backend ->
            val video = Video("v1", "d", null, null, "Ad", false, null, "", null, null, null, null, emptyList(), "ch1", false,
                null, 12.0, null, "", emptyList(), emptyList(), emptyList(), "${backend.url()}/vast/ad", null, null).toPlayable()
            val tracker = feedTracker()
            // The impression calls the ad's impression URL, and the start event calls the ad's
            // start URL and the play-start endpoint.
            tracker.track(TrackingEvent.VisitorEvent.OnVideoImpression(video, "play-1"))
            // toTrackingEvent turns the player's start event into a tracking event for play-1; the
            // !! fails the test if no event results.
            tracker.track(PlayerEvent.OnStarted(video, Progress(0, 0, 12_000)).toTrackingEvent("play-1")!!)
            idleUntil { backend.received().any { it.path == "/pixel/ad/impression" } && backend.received().any { it.path == "/pixel/ad/start" } }
            idleUntil { backend.received().any { it.path == "/naboo/video_started_playing" } }
            val impression = backend.received().last { it.path!!.startsWith("/pixel/trk/video:impression") }.eventProperties()
            assertEquals("play-1", impression.getString("play_id"))
            assertEquals("v1", impression.getString("video_id"))
            // The play start goes as a POST with the play id in its JSON body, not in the query.
            val start = backend.received().last { it.path == "/naboo/video_started_playing" }
            assertEquals("POST", start.method)
            assertEquals("play-1", JSONObject(start.body.readUtf8()).getString("play_id"))
            // Only the ad's URLs of the event's moment are called.
            assertFalse(backend.received().any { it.path == "/pixel/ad/pause" })

            // An event without a play sends its own requests only, each time it is tracked.
            repeat(2) { tracker.track(TrackingEvent.VisitorEvent.EmbedInstanceCreatedImpression) }
            idleUntil { backend.received().count { it.path!!.startsWith("/pixel/trk/feed:embed_instance_created_impression") } >= 2 }
            // The pause gives any third request time to arrive, so the exact count of 2 shows one
            // request per tracked event.
            Thread.sleep(200)
            assertEquals(2, backend.received().count { it.path!!.startsWith("/pixel/trk/feed:embed_instance_created_impression") })
        }
    }
}
