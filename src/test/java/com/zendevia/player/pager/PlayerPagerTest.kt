/*
 * Builds the full-screen player's scope with deepLinkPlayerActivityScope over a channel feed,
 * binds it, and takes PlayerSharedViewModel, PlayerFeedElementRepository and a
 * PlayerPagerViewModel made by the factory bound under that key. Playback outcomes are fed in by
 * hand. An event or error is sent to the shared model, the test waits for the matching Action, and
 * then it calls the pager method that reacts to that action; in this test, only that sequence
 * links the two models. The repository's feed list and playing index show the outcome: advancing,
 * removal, dismissal, ad placement, or staying put when autoplay on complete is off.
 */
package com.zendevia.player.pager

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.zendevia.common.feed.FeedResource
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.DiScope
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.RepeatMode
import com.zendevia.player.pager.internal.PlayerPagerViewModel
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.idleUntil
import com.zendevia.sdk.startSdk
import com.zendevia.uikit.toPlayable
import com.zendevia.viewoptions.BaseOption
import com.zendevia.viewoptions.PlayerOption
import com.zendevia.viewoptions.ViewOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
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

/** The full-screen player's pager, through the deep-link scope the player activity builds, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class PlayerPagerTest {
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    /**
     * A feed node whose share link is derived from its id; the ids v1 to v3 are what the
     * assertions compare against.
     */
    private fun video(id: String) = JSONObject("""{"__typename":"Video","id":"$id","caption":"Video $id","thumbnailUrl":"","videoPosters":[],
        "videoFiles":[{"format":"h264","fileUrl":"https://cdn.example/$id.mp4"}],"width":720,"height":1280,"duration":30.0,
        "requiresAccessCode":false,"engagementUrl":"","hashtags":[],"subtitles":[],"interactions":[],"products":[],"share":{"shareLink":"https://share.example/$id"}}""")

    /**
     * Wraps a scope so bindDi() can be called on it.
     */
    private class Component(override val scope: DiScope) : ScopeComponent

    @Test
    fun pagerLoadsTheFeedAdvancesOnEndRemovesFailedVideosAndDismissesAfterTheLast() {
        val feed = JSONArray().put(video("v1")).put(video("v2")).put(video("v3"))
        startSdk(JSONObject().put("feeds", JSONObject().put("channel:ch1", feed))).use {
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val options = ViewOptions.Builder().baseOption(BaseOption.Builder().feedResource(FeedResource.Channel("ch1")).build()).build()
            // The scope the player activity builds for a deep link, here for embed-1 and channel
            // ch1.
            val scope = deepLinkPlayerActivityScope(activity, "embed-1", options)
            Component(scope).bindDi()

            val shared = scope.provideOrNull(createKey("", PlayerSharedViewModel::class.java), ParametersHolder())!!.apply { init() }
            val actions = mutableListOf<PlayerSharedViewModel.Action>()
            // Main.immediate starts collecting at once, so no action the shared model emits later
            // is missed.
            CoroutineScope(Dispatchers.Main.immediate).launch { shared.actionFlow.collect { actions += it } }
            // The binding under PlayerPagerViewModel's key is a ViewModelProvider.Factory rather
            // than the view model itself; create() builds the pager.
            val factory = scope.provideOrNull(createKey("", PlayerPagerViewModel::class.java), ParametersHolder()) as ViewModelProvider.Factory
            val pager = factory.create(PlayerPagerViewModel::class.java)
            val repository = scope.provideOrNull(createKey("", PlayerFeedElementRepository::class.java), ParametersHolder())!!
            val dismissed = mutableListOf<PlayerPagerViewModel.Action>()
            // This list is only checked for being non-empty once the last video has ended.
            CoroutineScope(Dispatchers.Main.immediate).launch { pager.actionsFlow.collect { dismissed += it } }

            // onCreate(0) starts the feed load at position 0. The three videos arrive
            // asynchronously, so the test idles until all of them are present.
            pager.onCreate(0)
            idleUntil { repository.feedElementsFlow.value.size == 3 }
            assertEquals(listOf("v1", "v2", "v3"), repository.feedElementsFlow.value.map { it.id })
            // The pager moves on at the end of a video, so its players do not loop.
            assertEquals(RepeatMode.NONE, shared.repeatMode)

            // The end of the first video moves the pager to the second.
            shared.onEvent(PlayerSharedViewModel.UiEvent.OnVideoPlaybackEnded(repository.feedElementsFlow.value[0]))
            idleUntil { PlayerSharedViewModel.Action.VideoEnded in actions }
            // The pager is told only after the shared model has emitted VideoEnded; onVideoEnded
            // then moves the playing index from 0 to 1.
            pager.onVideoEnded()
            assertEquals(1, repository.getPlayingFeedElementIndex())

            // A video its player cannot play leaves the pager.
            shared.onError(repository.feedElementsFlow.value[1].toPlayable(), RuntimeException("404"))
            // An error on v2's Playable yields VideoFailedToLoad carrying "v2".
            // onVideoFailedToLoad then drops v2, leaving v1 and v3.
            idleUntil { PlayerSharedViewModel.Action.VideoFailedToLoad("v2") in actions }
            pager.onVideoFailedToLoad("v2")
            idleUntil { repository.feedElementsFlow.value.map { it.id } == listOf("v1", "v3") }

            // After the last video the player closes.
            repository.setPlayingFeedElementIndex(2)
            // After the removal the list holds two elements, at indices 0 and 1. The index is set
            // to 2 directly, and the next onVideoEnded emits a pager action instead of advancing.
            pager.onVideoEnded()
            idleUntil { dismissed.isNotEmpty() }
            // After the dismissal, the playing index is still 2.
            assertTrue(runBlocking { repository.playingFeedElementIndexFlow.first() } == 2)
        }
    }

    @Test
    fun pagerPlacesTheAppsInVideoPagerAdAfterTheFirstVideoThenEveryTwo() {
        // A minimal VAST 3.0 inline ad with one 15-second mp4. Its Ad id, ad-1, is the id it takes
        // in the feed.
        val inline = """<VAST version="3.0"><Ad id="ad-1"><InLine><AdTitle>Spring sale</AdTitle><Creatives><Creative><Linear>
            <Duration>00:00:15.000</Duration><MediaFiles><MediaFile type="video/mp4" width="720" height="1280">https://cdn.example/ad.mp4</MediaFile>
            </MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>"""
        val feed = JSONArray().put(video("v1")).put(video("v2")).put(video("v3"))
        // The VAST document is stored under "vast" and "inline", next to the feed; the ad tag
        // built below points at backend.url() + "/vast/inline".
        val data = JSONObject().put("feeds", JSONObject().put("channel:ch1", feed)).put("vast", JSONObject().put("inline", inline))
        startSdk(data).use { backend ->
            val pagerAds = JSONObject().put("ad_tag", backend.url() + "/vast/inline").put("offset", 1).put("interval", 2)
            // ad_settings go into the same data object after startSdk is called but before the
            // pager is created. With offset 1 and interval 2, the three videos become v1, ad-1,
            // v2, v3, so only one ad is placed.
            data.put("ad_settings", JSONObject().put("app", JSONObject().put("in_video_pager", pagerAds)))
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val options = ViewOptions.Builder().baseOption(BaseOption.Builder().feedResource(FeedResource.Channel("ch1")).build()).build()
            val scope = deepLinkPlayerActivityScope(activity, "embed-1", options)
            Component(scope).bindDi()
            val factory = scope.provideOrNull(createKey("", PlayerPagerViewModel::class.java), ParametersHolder()) as ViewModelProvider.Factory
            val repository = scope.provideOrNull(createKey("", PlayerFeedElementRepository::class.java), ParametersHolder())!!

            factory.create(PlayerPagerViewModel::class.java).onCreate(0)
            // Four elements: three videos plus one ad.
            idleUntil { repository.feedElementsFlow.value.size == 4 }
            assertEquals(listOf("v1", "ad-1", "v2", "v3"), repository.feedElementsFlow.value.map { it.id })
        }
    }

    @Test
    fun withoutAutoPlayOnCompleteVideosLoopAndThePagerStays() {
        startSdk(JSONObject().put("feeds", JSONObject().put("channel:ch1", JSONArray().put(video("v1")).put(video("v2"))))).use {
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            // autoPlayOnComplete(false) is the only option that differs from the first test.
            val options = ViewOptions.Builder()
                .baseOption(BaseOption.Builder().feedResource(FeedResource.Channel("ch1")).build())
                .playerOption(PlayerOption.Builder().autoPlayOnComplete(false).build())
                .build()
            val scope = deepLinkPlayerActivityScope(activity, "embed-1", options)
            Component(scope).bindDi()
            // init() is not called on this model; the test reads only its repeatMode.
            val shared = scope.provideOrNull(createKey("", PlayerSharedViewModel::class.java), ParametersHolder())!!
            val factory = scope.provideOrNull(createKey("", PlayerPagerViewModel::class.java), ParametersHolder()) as ViewModelProvider.Factory
            val pager = factory.create(PlayerPagerViewModel::class.java)
            val repository = scope.provideOrNull(createKey("", PlayerFeedElementRepository::class.java), ParametersHolder())!!
            pager.onCreate(0)
            idleUntil { repository.feedElementsFlow.value.size == 2 }

            // With autoplay on complete off, the shared model repeats each video (ONE) instead of
            // using NONE.
            assertEquals(RepeatMode.ONE, shared.repeatMode)
            // onVideoEnded leaves the playing index at 0 rather than moving to v2.
            pager.onVideoEnded()
            assertEquals(0, repository.getPlayingFeedElementIndex())
        }
    }
}
