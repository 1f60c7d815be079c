/*
 * Checks how player activity becomes analytics. It covers the orchestrated regular player
 * publishing lifecycle and video events on the global bus, and tap tracking that tells a pause
 * from a resume. It also covers AnalyticsEventsMapper's conversions and the auto-play status
 * rules. The first test builds a player-core scope, registers it in GlobalDiScope, hands its
 * scopeId to PlayerOrchestrator, plays a served video and records everything the bus emits. The
 * mapper helper builds a mapper for one playlist feed and embed id, with an auto-play status built
 * from the flags passed in.
 */
package com.zendevia.player.common

import android.app.Activity
import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.analyticsevents.player.PlayerLifecycleAnalyticsEvent
import com.zendevia.analyticsevents.player.VideoAnalyticsEvent
import com.zendevia.bus.FwBus
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.playerCoreScopedModule
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.FeedResourceInfoProvider
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.scope
import com.zendevia.feed.internal.FullscreenState
import com.zendevia.livestream.LivestreamPlayerFactory
import com.zendevia.player.common.analytics.AnalyticsEventsMapper
import com.zendevia.player.common.analytics.VideoAnalystsReporter
import com.zendevia.player.common.autoplay.AutoPlayStatusObservable
import com.zendevia.player.common.internal.valsara.ValsaRaHelper
import com.zendevia.player.common.videoPlayer.AutoPlayerView
import com.zendevia.player.common.videoPlayer.VideoPlayerView
import com.zendevia.player.common.widget.playpause.PlayInteractionTrackingViewModel
import com.zendevia.player.lifecycle.PlayerEvent
import com.zendevia.player.playUntil
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.startSdk
import host.CodecDevice
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayerAnalyticsTest {
    @After
    fun clearSetting() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    /**
     * Looks up a global binding by class with an empty qualifier, so a missing binding fails at
     * the !!.
     */
    private inline fun <reified T> global(): T = GlobalDiScope.provide(createKey("", T::class.java), ParametersHolder())!!

    /**
     * The defaults describe a feed embed that auto-plays, and valsaRa true makes it a story block.
     * The same embed id "embed-1" goes to the mapper, the status observable and the helper.
     */
    private fun mapper(valsaRa: Boolean = false, autoPlayOnFeed: Boolean = true) = AnalyticsEventsMapper(
        FeedResourceInfoProvider(FeedResource.Playlist("c1", "p1")), "embed-1",
        AutoPlayStatusObservable("embed-1", autoPlayOnFeed, FullscreenState(), ValsaRaHelper(valsaRa, "embed-1")),
    )

    @Test
    fun orchestratedPlayerReportsItsPlaybackAndTapsToTheHostApp() {
        startSdk(JSONObject().put("media", JSONObject().put("/v/1.mp4", "examples/player/video.mp4"))).use { backend ->
            CodecDevice.install()
            val bus = global<FwBus>()
            val published = mutableListOf<Any>()
            // Unconfined with UNDISPATCHED starts collecting before launch returns, so the events
            // published during setup and playback are recorded.
            GlobalScope.launch(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) { bus.events.collect { published += it } }
            val hostReporter = global<HostAppAnalyticsReporter>()
            val playerScope = scope {
                it.parentScope = GlobalDiScope
                it.module { singleProvide<Boolean>("AUTO_PLAY_ON_COMPLETE_QUALIFIER") { true } }
                it.module(playerCoreScopedModule)
            }
            // Registered before the orchestrator is built, since the orchestrator is given only
            // playerScope.scopeId.
            GlobalDiScope.register(playerScope)
            val mapper = mapper()
            // The orchestrator and both video reporters here share the same host-app reporter.
            val orchestrator = PlayerOrchestrator(
                playerScope.scopeId, global<LivestreamPlayerFactory>(), null, hostReporter, mapper, VideoAnalystsReporter(hostReporter),
            )
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val view = VideoPlayerView(activity).also { activity.setContentView(it) }
            // The player comes from the orchestrator, which reports it as current once it plays.
            val player = orchestrator.getNewRegularPlayer("v1", view)
            val video = object : Playable {
                override val id = "v1"
                override val title = "first"
                override val payload = null
                override val url = backend.url() + "/v/1.mp4"
            }
            player.prepare(video, true)
            playUntil { player.isPlaying }
            assertSame(player, orchestrator.getCurrentPlayer())
            assertTrue(published.any { it is PlayerLifecycleAnalyticsEvent.OnStarted })
            // One start appears twice on the bus: once as a lifecycle event and once as a video
            // event.
            assertTrue(published.any { it is VideoAnalyticsEvent.OnStarted })

            // a tap while playing is a pause; after the pause a tap is a resume
            val tracked = mutableListOf<TrackingEvent>()
            val taps = PlayInteractionTrackingViewModel(mapper, object : EventTracker {
                override fun track(event: TrackingEvent) { tracked += event }
            }, VideoAnalystsReporter(hostReporter))
            taps.registerPlaybackLifeCycle(player)
            // Called before each playPause, so it sees the state from before the tap. Playing
            // gives a pause and paused gives a resume.
            taps.makeAnalyticsEventAndCallback(player, video, "play-1")
            player.playPause()
            playUntil { !player.isPlaying }
            taps.makeAnalyticsEventAndCallback(player, video, "play-1")
            player.playPause()
            playUntil { player.isPlaying }
            // One tracked event per tap, in order, and each is matched by a click event on the
            // bus.
            assertEquals(listOf("OnVideoPaused", "OnVideoResumed"), tracked.map { it.javaClass.simpleName })
            assertTrue(published.any { it is VideoAnalyticsEvent.OnClickToPause })
            assertTrue(published.any { it is VideoAnalyticsEvent.OnClickToResume })
            player.release()
        }
    }

    @Test
    fun mapperKeepsProgressInSecondsAndMapsOnlyItsEvents() {
        val playable = object : Playable {
            override val id = "v1"
            override val title = "t"
            override val payload = null
            override val url = "u"
        }
        val mapper = mapper()
        // The first Progress value, 12_500, comes out as 12.5 in both mapped events, a
        // millisecond-to-second division by 1000.
        val quartile = PlayerEvent.OnProgress.OnFirstQuartile(playable, Progress(12_500, 0, 50_000))
        assertEquals(PlayerLifecycleAnalyticsEvent.OnFirstQuartile(null, 12.5), mapper.map(quartile))
        assertEquals(VideoAnalyticsEvent.OnFirstQuartile(null, 12.5), mapper.mapVideoAnalyticsEvent(quartile))
        // player events other than start, end and quartiles feed only the lifecycle stream
        assertNull(mapper.mapVideoAnalyticsEvent(PlayerEvent.OnPaused(playable, Progress(1_000, 0, 50_000))))
        // taps: only the click classes map, and their position passes as given
        assertEquals(VideoAnalyticsEvent.OnClickToPause(null, 3.0),
            mapper.mapVideoAnalyticsEvent(VideoAnalyticsEvent.OnClickToPause::class, playable, 3.0))
        // A class that is not a click class maps to null, even with a valid position.
        assertNull(mapper.mapVideoAnalyticsEvent(VideoAnalyticsEvent.OnStarted::class, playable, 3.0))
        // a product card's impression is its own event, not a highlighted product's
        val video = com.zendevia.common.feed.Video("v1", "d", FeedResource.Playlist("c1", "p1"), null, "Clip", false, null, "", null,
            720, 1280, null, emptyList(), "c1", false, null, 12.0, null, "", emptyList(), emptyList(), emptyList(), null, null, null)
        val product = com.zendevia.common.product.Product("p1", "ip1", "P", null, "USD", null, emptyList(), emptyList(), emptyList(), emptyList(), null)
        assertTrue(mapper.mapShoppingAnalyticsEvent(com.zendevia.shopping.ShoppingEvent.ProductCardImpression(product), video)
            is com.zendevia.analyticsevents.shopping.ShoppingAnalyticsEvent.OnProductCardImpression)
    }

    @Test
    fun autoplayStatusFollowsTheEmbed() {
        // A feed embed with auto-play on, not in full screen and not a story block, auto-plays.
        assertTrue(AutoPlayStatusObservable("e", true, FullscreenState(), ValsaRaHelper(false, "e")).getAutoPlayStatus())
        // a feed's full-screen player was opened by the user
        val fullscreen = FullscreenState().apply { setFullscreen("e") }
        // Full screen set for the same embed id "e" turns auto-play off, even with the feed flag
        // on.
        assertFalse(AutoPlayStatusObservable("e", true, fullscreen, ValsaRaHelper(false, "e")).getAutoPlayStatus())
        // a story block plays on its own until the user plays it
        val storyBlock = ValsaRaHelper(true, "e")
        // The feed flag is false here, so the story-block helper alone turns auto-play on.
        assertTrue(AutoPlayStatusObservable("e", false, FullscreenState(), storyBlock).getAutoPlayStatus())
    }

    @Test
    fun autoPlayerViewShowsItsPlayerSurface() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = AutoPlayerView(activity)
        // The player surface is a direct child of AutoPlayerView, in place as soon as the view is
        // built, with no player or backend involved.
        assertSame(view, view.exoPlayerView.parent)
    }
}
