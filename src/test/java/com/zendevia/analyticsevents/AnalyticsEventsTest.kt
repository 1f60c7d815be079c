/*
 * Checks that a video converted to VideoInfo carries its feed details. It also checks that an
 * event given to HostAppAnalyticsReporter comes out of the read-only bus provided by the global DI
 * scope. The ad fixture sits in playlist pl1 of channel ch1, has badge AD and a call to action,
 * and lasts 12 s.
 */
package com.zendevia.analyticsevents

import com.zendevia.analyticsevents.player.VideoAnalyticsEvent
import com.zendevia.bus.FwReadOnlyBus
import com.zendevia.common.cta.CallToAction
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.feed.Video
import com.zendevia.common.video.Badge
import com.zendevia.datatracking.FeedResourceInfoProvider
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.startSdk
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsEventsTest {
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    private val ad = Video("v1", "d", FeedResource.Playlist("ch1", "pl1"), null, "Ad one", false, null, "", null, 720, 1280, null,
        emptyList(), "ch1", false, CallToAction("shop", "Shop now", "", "https://shop.example"), 12.0, Badge.AD, "",
        emptyList(), emptyList(), emptyList(), null, null, null)

    @Test
    fun reportedEventsReachTheHostAppBusWithTheFeedInfo() {
        startSdk().use {
            val feed = FeedResourceInfoProvider(ad.feedResource)
            // FeedResourceInfoProvider splits the playlist resource into feed type, channel id and
            // playlist id. These are passed on together with the embed id.
            val info = ad.toVideoInfo("embed-1", feed.feedType, feed.channelId, feed.playlistId)
            // The badge becomes the text AD, and FeedResource.Playlist becomes feed type playlist
            // with ch1 and pl1.
            assertEquals(VideoInfo("v1", "Ad one", 12.0, "AD", true, "playlist", "ch1", "pl1", "embed-1", null), info)

            val bus = GlobalDiScope.provide(createKey("", FwReadOnlyBus::class.java), ParametersHolder())!!
            val reporter = GlobalDiScope.provide(createKey("", HostAppAnalyticsReporter::class.java), ParametersHolder())!!
            val received = runBlocking {
                // UNDISPATCHED runs the collector up to its first suspension before report is
                // called, so it is already listening when the event is sent. first takes one event
                // and ends the collection.
                val next = async(start = CoroutineStart.UNDISPATCHED) { bus.events.first() }
                reporter.report(VideoAnalyticsEvent.OnClickMute(info))
                next.await()
            }
            // The event comes off the bus equal to the one reported, with the same VideoInfo.
            assertEquals(VideoAnalyticsEvent.OnClickMute(info), received)
        }
    }
}
