/*
 * Checks the story block's view model and view. The first test covers the actions the load
 * sequence emits for a channel with one video and for an empty channel. The second checks that the
 * block view reads fresh options after destroy and a second init. The load helper builds the block
 * scope from its definition, registers it and initialises the shared player view model. It then
 * builds ValsaRaViewModel through the scope's factory and ViewModelProvider, collects the view
 * model's action flow, and runs FeedLoadSequence on the main dispatcher until it completes.
 */
package com.zendevia.valsara

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.zendevia.common.feed.FeedResource
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.scope
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.idleUntil
import com.zendevia.sdk.startSdk
import com.zendevia.valsara.internal.FeedEmptyAction
import com.zendevia.valsara.internal.FeedLoadSequence
import com.zendevia.valsara.internal.FeedLoadedAction
import com.zendevia.valsara.internal.FeedLoadingAction
import com.zendevia.valsara.internal.LoaderHiddenAction
import com.zendevia.valsara.internal.LoaderShownAction
import com.zendevia.valsara.internal.ShowPlayerAction
import com.zendevia.valsara.internal.ValsaRaScopeDefinition
import com.zendevia.valsara.internal.ValsaRaViewModel
import com.zendevia.valsara.internal.ViewModelAction
import com.zendevia.viewoptions.BaseOption
import com.zendevia.viewoptions.ValsaRaOption
import com.zendevia.viewoptions.ViewOptions
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
class ValsaRaViewModelTest {
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    /**
     * A single playable video with no products, filed under channel:ch1 in the fake feeds.
     */
    private val video = JSONObject("""{"__typename":"Video","id":"v1","caption":"Video v1","thumbnailUrl":"","videoPosters":[],
        "videoFiles":[{"format":"h264","fileUrl":"https://cdn.example/v1.mp4"}],"width":720,"height":1280,"duration":30.0,
        "requiresAccessCode":false,"engagementUrl":"","hashtags":[],"subtitles":[],"interactions":[],"products":[],
        "share":{"shareLink":"https://share.example/v1"}}""")

    /** The story block's load sequence on the view model its scope makes, with the actions it sends its view. */
    private fun load(activity: FragmentActivity, channel: String): List<ViewModelAction> {
        val options = ViewOptions.Builder().baseOption(BaseOption.Builder().feedResource(FeedResource.Channel(channel)).build()).build()
        // The scope is parented to the global scope and then registered. The embed id includes the
        // channel, so two loads build distinct scopes.
        val blockScope = scope(ValsaRaScopeDefinition(activity, "embed-$channel", options)).also { it.parentScope = GlobalDiScope }
        GlobalDiScope.register(blockScope)
        blockScope.provide(createKey("", PlayerSharedViewModel::class.java), ParametersHolder())!!.init()
        val key = createKey("", ValsaRaViewModel::class.java)
        // The factory comes from the first module that can provide the key and is built with no
        // parameters; the cast fails if that entry is not a ViewModelProvider.Factory.
        val factory = blockScope.modules.first { it.canProvide(key) }.factories[key]!!.build(ParametersHolder()) as ViewModelProvider.Factory
        // The key includes the channel, so the two loads in one activity get separate view models;
        // a shared key would hand back the first one.
        val viewModel = ViewModelProvider(activity, factory)["valsara-$channel", ValsaRaViewModel::class.java]
        val actions = mutableListOf<ViewModelAction>()
        // Unconfined with UNDISPATCHED starts collecting at once, before the sequence is launched,
        // so the earliest actions are collected too.
        GlobalScope.launch(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) { viewModel.actionsFlow.collect { actions += it } }
        // The sequence runs on the main dispatcher, and idleUntil waits until its job has
        // completed.
        val done = GlobalScope.launch(Dispatchers.Main) { FeedLoadSequence(viewModel)(this) }
        idleUntil { done.isCompleted }
        return actions
    }

    @Test
    fun storyBlockLoadsItsFeedThenShowsThePlayerAndAnEmptyFeedShowsNone() {
        val feeds = JSONObject().put("channel:ch1", JSONArray().put(video)).put("channel:empty", JSONArray())
        startSdk(JSONObject().put("feeds", feeds)).use {
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            // A channel with a video: loader shown, feed loading, feed loaded, player shown,
            // loader hidden, in that order.
            assertEquals(
                listOf(LoaderShownAction, FeedLoadingAction, FeedLoadedAction, ShowPlayerAction, LoaderHiddenAction),
                load(activity, "ch1"),
            )
            // An empty channel replaces the loaded and player steps with a single empty action,
            // and the loader is still hidden at the end.
            assertEquals(listOf(LoaderShownAction, FeedLoadingAction, FeedEmptyAction, LoaderHiddenAction), load(activity, "empty"))
        }
    }

    @Test
    fun aStoryBlockInitializedAgainAfterDestroyAnswersFromItsNewScope() {
        startSdk(JSONObject().put("feeds", JSONObject().put("channel:ch1", JSONArray().put(video)))).use {
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val block = FwValsaRaView(activity).also { activity.setContentView(it) }
            fun options(compose: Boolean) = ViewOptions.Builder().baseOption(BaseOption.Builder().feedResource(FeedResource.Channel("ch1")).build())
                .valsaRaOption(ValsaRaOption.Builder().usedOnJetpackCompose(compose).build()).build()
            // First init with Compose use turned off.
            block.init(activity.supportFragmentManager, activity, options(false))
            assertFalse(block.isUsedOnJetpackCompose)
            block.destroy()
            // After destroy, a second init with the other flag must report the new value.
            block.init(activity.supportFragmentManager, activity, options(true))
            assertTrue(block.isUsedOnJetpackCompose)
        }
    }
}
