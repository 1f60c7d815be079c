/*
 * Drives a call-to-action button view end to end under Robolectric. A stubbed SDK backend serves a
 * channel feed of two videos, and a feed scope yields the repository that holds the current
 * element. The view's own scope receives the host options, that repository, a recording event
 * tracker and the ids. The test then walks the button through its states by calling onViewCreated
 * and onPlayerVisibilityChanged and by changing the current feed element. After each step it
 * advances the paused main looper so posted delays run.
 */
package com.zendevia.cta

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.common.cta.CtaDelay
import com.zendevia.common.cta.CtaDelayUnit
import com.zendevia.common.feed.FeedResource
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.FeedResourceInfoProvider
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.scope
import com.zendevia.channelconn.lightChannelConnectorScopedModule
import com.zendevia.feed.FeedRepository
import com.zendevia.feed.feedServiceScopedModule
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.startSdk
import com.zendevia.cta.internal.CtaAnimator
import com.zendevia.viewoptions.CtaOption
import com.zendevia.viewoptions.ViewOptions
import com.zendevia.viewoptions.viewOptionsScopedModule
import com.google.android.material.button.MaterialButton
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

@RunWith(RobolectricTestRunner::class)
class CtaButtonTest {
    /**
     * Clears the SDK base URL system property after each test so the next test in the same JVM
     * starts without it.
     */
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    /**
     * The first video's callToAction carries the label expected on the button and the url expected
     * in the opened intent, and its 30 s duration matches the 30_000 ms passed to onViewCreated.
     */
    private val video = JSONObject("""{"__typename":"Video","id":"v1","caption":"Video v1","thumbnailUrl":"","videoPosters":[],
        "videoFiles":[{"format":"h264","fileUrl":"https://cdn.example/v1.mp4"}],"width":720,"height":1280,"duration":30.0,
        "requiresAccessCode":false,"engagementUrl":"","hashtags":[],"subtitles":[],"interactions":[],"products":[],"share":{"shareLink":"https://share.example/v1"},
        "callToAction":{"type":"shop","typeTranslation":"Shop now","trackUrl":"https://track.example/cta","url":"https://shop.example/v1"}}""")

    @Test
    fun ctaAppearsAfterItsDelayHighlightsAndOpensTheVideosUrl() {
        // The second node is a copy made through toString, so renaming it to v2 and removing its
        // callToAction leaves the first video untouched; use closes what startSdk returns when the
        // block ends.
        startSdk(JSONObject().put("feeds", JSONObject().put("channel:ch1", JSONArray().put(video).put(JSONObject(video.toString()).put("id", "v2").apply { remove("callToAction") })))).use {
            // Builds a feed scope under the global graph with the channel resource and embed id,
            // plus the light channel connector and feed service modules that supply the
            // repository.
            val feedScope = scope {
                it.parentScope = GlobalDiScope
                it.module { singleProvide<FeedResource> { FeedResource.Channel("ch1") }; singleProvide("embedInstanceId") { "embed-1" } }
                it.module(lightChannelConnectorScopedModule)
                it.module(feedServiceScopedModule)
            }
            // Registered with the global scope before the repository is requested from it.
            GlobalDiScope.register(feedScope)
            val repository = feedScope.provide(createKey("", FeedRepository::class.java), ParametersHolder())!!
            // Loads the first page synchronously so feedElements holds both videos before either
            // is made current.
            runBlocking { repository.getFeedElements() }
            // Makes v1, the video with a CTA, the current element.
            repository.setCurrentFeedElementIndex(repository.feedElements.value[0])

            // Filled by the stub tracker below, in the order the view tracks events.
            val tracked = mutableListOf<TrackingEvent>()
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val view = FwCtaButtonView(activity).also { activity.setContentView(it) }
            // With seconds as the unit these delays do not depend on the video length: 2 s to
            // show, then 1 s more to highlight.
            val options = ViewOptions.Builder().ctaOption(
                CtaOption.Builder().ctaDelay(CtaDelay(2f, CtaDelayUnit.SECONDS)).ctaHighlightDelay(CtaDelay(1f, CtaDelayUnit.SECONDS)).build(),
            ).build()
            // Gives the view's scope what it resolves from the host side; the tracker stub records
            // each event instead of sending it.
            view.scope.module {
                singleProvide { options }
                singleProvide { repository }
                singleProvide<EventTracker> { object : EventTracker { override fun track(event: TrackingEvent) { tracked += event } } }
                singleProvide { GlobalDiScope.provide(createKey("", HostAppAnalyticsReporter::class.java), ParametersHolder())!! }
                singleProvide { FeedResourceInfoProvider(FeedResource.Channel("ch1")) }
                singleProvide("embedInstanceId") { "embed-1" }
                singleProvide("playId") { "play-1" }
            }
            view.scope.module(viewOptionsScopedModule)
            // The main looper is paused under Robolectric, so posted work runs only when idle or
            // idleFor is called, and idleFor also advances the clock.
            val looper = shadowOf(Looper.getMainLooper())
            val button = view.findViewById<MaterialButton>(R.id.cta)

            // 30_000 is the video length in milliseconds, the value the delays are resolved
            // against below.
            view.onViewCreated(30_000)
            looper.idle()
            // The host's delays reach the button's animator (shown after 2 s, highlighted 1 s later).
            val animator = view.scope.provideOrNull(createKey("", CtaAnimator::class.java), ParametersHolder())!!
            // A delay of 2 seconds gives 2 * 1000 = 2_000 ms whatever the 30_000 ms length is, and
            // the highlight delay gives 1_000 ms.
            assertEquals(2_000L, animator.ctaDelay.getDelayInMillis(30_000))
            assertEquals(1_000L, animator.ctaHighlightDelay.getDelayInMillis(30_000))

            // Until the player is reported visible the button stays hidden.
            assertEquals(View.GONE, button.visibility)
            view.onPlayerVisibilityChanged(true)
            // Five seconds covers the 2 s show delay plus the 1 s highlight delay, so both have
            // run.
            looper.idleFor(Duration.ofSeconds(5))
            assertEquals(View.VISIBLE, button.visibility)
            assertEquals("Shop now", button.text.toString())
            // An alpha of 1 is expected once the show and highlight steps have both run.
            assertEquals(1f, button.alpha)
            // single() also fails if more than one event was tracked, so showing the CTA must
            // yield exactly one CtaVisited.
            assertTrue(tracked.single() is TrackingEvent.VisitorEvent.CtaVisited)

            // Clicking tracks CtaClicked and starts an ACTION_VIEW intent for the callToAction
            // url, which Robolectric records instead of launching.
            button.performClick()
            looper.idle()
            assertTrue(tracked.last() is TrackingEvent.VisitorEvent.CtaClicked)
            val opened = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals("https://shop.example/v1", opened.dataString)

            // The next video has no CTA: its hide reaches the button.
            repository.setCurrentFeedElementIndex(repository.feedElements.value[1])
            view.onPlayerVisibilityChanged(true)
            looper.idle()
            assertEquals(View.GONE, button.visibility)
            // Switching back to v1 shows the button again after its delays, so the hide for v2
            // does not stick.
            repository.setCurrentFeedElementIndex(repository.feedElements.value[0])
            view.onPlayerVisibilityChanged(true)
            // Five seconds again covers both delays before visibility is checked.
            looper.idleFor(Duration.ofSeconds(5))
            assertEquals(View.VISIBLE, button.visibility)

            // Leaving the player hides the button.
            view.onPlayerVisibilityChanged(false)
            looper.idle()
            assertEquals(View.GONE, button.visibility)
        }
    }
}
