/*
 * Drives ShareCurrentContentUseCase end to end under Robolectric. startSdk is seeded with a
 * channel feed of two videos: v1 has a share link and v2's link is a JSON null. A feed scope built
 * on the global DI scope supplies the FeedRepository that the use case reads. Listeners on FwBus
 * and FwErrorObservable are attached before any share. The test then makes each video current in
 * turn and checks the chooser intent, the tracked events, the bus events and the reported error.
 * The feed must be loaded and a current element set before share() is called, because every
 * assertion depends on which element is current.
 */
package com.zendevia.player.common

import android.app.Activity
import android.content.Intent
import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.analyticsevents.share.ShareButtonAnalyticsEvent
import com.zendevia.bus.FwBus
import com.zendevia.common.feed.FeedResource
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.FeedResourceInfoProvider
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.scope
import com.zendevia.error.FwErrorObservable
import com.zendevia.error.sharecontent.ShareContentError
import com.zendevia.feed.FeedRepository
import com.zendevia.feed.feedServiceScopedModule
import com.zendevia.feed.internal.FullscreenState
import com.zendevia.channelconn.lightChannelConnectorScopedModule
import com.zendevia.player.common.autoplay.AutoPlayStatusObservable
import com.zendevia.player.common.internal.valsara.ValsaRaHelper
import com.zendevia.player.common.share.ShareCurrentContentUseCase
import com.zendevia.player.common.share.ShareResourceProvider
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.startSdk
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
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

@RunWith(RobolectricTestRunner::class)
class ShareContentTest {
    /**
     * Clears FireworkIoc.BASE_URL_PROPERTY after each test, so no value left in that system
     * property reaches the next test.
     */
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    /**
     * Looks up the unqualified binding for T in the global DI scope, keyed by its class with an
     * empty qualifier; the !! turns a missing binding into a NullPointerException.
     */
    private inline fun <reified T> global(): T = GlobalDiScope.provide(createKey("", T::class.java), ParametersHolder())!!

    /**
     * Builds one feed node in the JSON shape the feed is served in, with only the id and the share
     * link varying. A null link is written as JSONObject.NULL, so the key stays present with a
     * JSON null, as for v2 below; put(key, null) would instead drop the key.
     */
    private fun video(id: String, link: String?) = JSONObject("""{"__typename":"Video","id":"$id","caption":"Video $id","thumbnailUrl":"","videoPosters":[],
        "videoFiles":[{"format":"h264","fileUrl":"https://cdn.example/$id.mp4"}],"width":720,"height":1280,"duration":30.0,
        "requiresAccessCode":false,"engagementUrl":"","hashtags":[],"subtitles":[],"interactions":[],"products":[]}""")
        .put("share", JSONObject().put("shareLink", link ?: JSONObject.NULL))

    @Test
    fun shareOpensTheChooserWithTheCurrentVideosLinkAndReportsIt() {
        // The feed is stored under "channel:ch1", the same channel id the feed scope binds below.
        // Element 0 is v1, which has a link, and element 1 is v2, which has none.
        val feeds = JSONObject().put("channel:ch1", JSONArray().put(video("v1", "https://share.example/v1")).put(video("v2", null)))
        startSdk(JSONObject().put("feeds", feeds)).use {
            val published = mutableListOf<Any>()
            // Unconfined with an UNDISPATCHED start runs the collector up to its first suspension
            // before launch returns. The bus is therefore already subscribed when share()
            // publishes.
            GlobalScope.launch(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) { global<FwBus>().events.collect { published += it } }
            val errors = mutableListOf<Any>()
            // Registered before share() is ever called, so the EmptyShareUrl error at the end is
            // captured.
            global<FwErrorObservable>().addListener { errors += it }
            // A child scope of GlobalDiScope that supplies the channel resource and the embed id
            // "embed-1" for the feed modules. It is registered with GlobalDiScope before anything
            // is provided from it.
            val feedScope = scope {
                it.parentScope = GlobalDiScope
                it.module { singleProvide<FeedResource> { FeedResource.Channel("ch1") }; singleProvide("embedInstanceId") { "embed-1" } }
                it.module(lightChannelConnectorScopedModule)
                it.module(feedServiceScopedModule)
            }
            GlobalDiScope.register(feedScope)
            val repository = feedScope.provide(createKey("", FeedRepository::class.java), ParametersHolder())!!
            // Loads the feed, so that feedElements holds v1 and v2 before an index is chosen.
            runBlocking { repository.getFeedElements() }
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val tracked = mutableListOf<TrackingEvent>()
            // The use case is constructed directly with a recording EventTracker, so each tracked
            // event lands in tracked. The activity backs both the resource provider and the share
            // helper, so the chooser is started from that activity.
            val share = ShareCurrentContentUseCase(
                object : EventTracker { override fun track(event: TrackingEvent) { tracked += event } },
                global<HostAppAnalyticsReporter>(), ShareResourceProvider(activity), PlayerLogger("share"), repository,
                ShareContentHelper(activity), global(), FeedResourceInfoProvider(FeedResource.Channel("ch1")), "embed-1",
                autoPlayStatusObservable = AutoPlayStatusObservable("embed-1", false, FullscreenState(), ValsaRaHelper(false, "embed-1")),
            )
            // Makes v1 current. share() then returns Success and starts a chooser, which
            // Robolectric's activity shadow records as the next started activity.
            repository.setCurrentFeedElementIndex(repository.feedElements.value[0])
            assertEquals(ShareCurrentContentUseCase.Result.Success, runBlocking { share() })
            val chooser = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            assertEquals("Share video", chooser.getStringExtra(Intent.EXTRA_TITLE))
            // The chooser wraps the real send intent in EXTRA_INTENT, and that intent's EXTRA_TEXT
            // carries v1's share link.
            val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals("https://share.example/v1", send.getStringExtra(Intent.EXTRA_TEXT))
            // single() also proves that the successful share produced exactly one tracking event.
            assertTrue(tracked.single() is TrackingEvent.VisitorEvent.ShareButtonClicked)
            assertTrue(published.any { it is ShareButtonAnalyticsEvent && it.videoInfo.id == "v1" })

            // a video without a link is still reported as a share tap, then fails with an error to the host
            repository.setCurrentFeedElementIndex(repository.feedElements.value[1])
            // v2's shareLink is a JSON null, so share() returns the EmptyShareUrl error result.
            assertEquals(ShareCurrentContentUseCase.Result.Error.EmptyShareUrl, runBlocking { share() })
            assertTrue(errors.single() is ShareContentError.EmptyShareUrl)
            // tracked now holds two events, one per share() call, whether that call succeeded or
            // failed.
            assertEquals(2, tracked.size)
        }
    }
}
