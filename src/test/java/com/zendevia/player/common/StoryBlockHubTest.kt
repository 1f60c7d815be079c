/*
 * Builds a story block's DI scope from ValsaRaScopeDefinition over a one-video channel feed, loads
 * that feed through PlayerFeedElementRepository, and then drives PlayerSharedViewModel while
 * recording every Action it emits. Order matters here. The repository must already hold v1 before
 * the full-screen click, because the click passes v1 as a Playable. The action collector must also
 * be running before the first event, because the final assertion compares the whole action list
 * after its first entry. ValsaRaCommander, taken from the same scope, reports the full-screen open
 * and close, and the hub answers each report with actions.
 */
package com.zendevia.player.common

import androidx.fragment.app.FragmentActivity
import com.zendevia.common.feed.FeedResource
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.scope
import com.zendevia.di.scope.DiScope
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.player.common.valsara.ValsaRaCommander
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.idleUntil
import com.zendevia.sdk.startSdk
import com.zendevia.uikit.toPlayable
import com.zendevia.valsara.internal.ValsaRaScopeDefinition
import com.zendevia.viewoptions.BaseOption
import com.zendevia.viewoptions.ViewOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The player hub inside a story block's scope: the compact block opens full screen and hears it close. */
@RunWith(RobolectricTestRunner::class)
class StoryBlockHubTest {
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    /**
     * A minimal ScopeComponent that wraps a scope so bindDi() can be called on it.
     */
    private class Component(override val scope: DiScope) : ScopeComponent

    /**
     * The only node in the feed; its shareLink is an explicit JSON null.
     */
    private val node = JSONObject("""{"__typename":"Video","id":"v1","caption":"Only video","thumbnailUrl":"","videoPosters":[],
        "videoFiles":[{"format":"h264","fileUrl":"https://cdn.example/v1.mp4"}],"width":720,"height":1280,"duration":30.0,
        "requiresAccessCode":false,"engagementUrl":"","hashtags":[],"subtitles":[],"interactions":[],"products":[],"share":{"shareLink":null}}""")

    @Test
    fun compactStoryBlockOpensFullScreenLoopsItsOnlyVideoAndRestartsLiveMutedWhenFullScreenCloses() {
        startSdk(JSONObject().put("feeds", JSONObject().put("channel:ch1", JSONArray().put(node)))).use {
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val options = ViewOptions.Builder().baseOption(BaseOption.Builder().feedResource(FeedResource.Channel("ch1")).build()).build()
            // "block-1" is the block's id, and the options point the block at channel ch1, the key
            // the feed above is stored under.
            val block = scope(ValsaRaScopeDefinition(activity, "block-1", options))
            // The scope is bound before the first lookup from it.
            Component(block).bindDi()
            val repository = block.provideOrNull(createKey("", PlayerFeedElementRepository::class.java), ParametersHolder())!!
            // The load starts at position 0. The elements can arrive after this call returns,
            // which is why idleUntil waits for v1 to appear.
            runBlocking { repository.loadFirstFeedElements(0) }
            idleUntil { repository.getFeedElementById("v1") != null }
            // init() is called once on the hub, before any event is sent to it.
            val hub = block.provideOrNull(createKey("", PlayerSharedViewModel::class.java), ParametersHolder())!!.apply { init() }
            val actions = mutableListOf<PlayerSharedViewModel.Action>()
            // Main.immediate starts the collector at once on the main thread that Robolectric
            // drives, so every later action is appended in emission order.
            CoroutineScope(Dispatchers.Main.immediate).launch { hub.actionFlow.collect { actions += it } }

            // A story block of one video has nothing to move on to: the video loops.
            hub.setFeedElementsSize(1)
            // setFeedElementsSize(1) has switched the hub to RepeatMode.ONE.
            assertEquals(RepeatMode.ONE, hub.repeatMode)

            // "play-1" is the play id passed along with the clicked element.
            hub.onEvent(PlayerSharedViewModel.UiEvent.OnFullScreenClicked(repository.getFeedElementById("v1")!!.toPlayable(), "play-1"))
            // OpenFullscreenValsaRa is the first recorded action, which is why the final
            // comparison drops one element.
            idleUntil { PlayerSharedViewModel.Action.OpenFullscreenValsaRa in actions }

            val commander = block.provideOrNull(createKey("", ValsaRaCommander::class.java), ParametersHolder())!!
            // Each full-screen change reported through the commander comes back as
            // NotifyValsaRaFullscreenChanged with the same flag. Leaving full screen additionally
            // yields a muted livestream restart in the compact block.
            commander.onValsaRaFullScreenChanged(true)
            commander.onValsaRaFullScreenChanged(false)
            idleUntil { PlayerSharedViewModel.Action.RestartLivestreamInCompactValsara(restartMuted = true) in actions }
            assertEquals(
                listOf(
                    PlayerSharedViewModel.Action.NotifyValsaRaFullscreenChanged(true),
                    PlayerSharedViewModel.Action.NotifyValsaRaFullscreenChanged(false),
                    PlayerSharedViewModel.Action.RestartLivestreamInCompactValsara(restartMuted = true),
                ),
                actions.drop(1),
            )
        }
    }
}
