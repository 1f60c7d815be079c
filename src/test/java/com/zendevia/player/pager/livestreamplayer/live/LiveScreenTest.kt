/*
 * Runs the player's live page under Robolectric against the backend that startSdk starts, with
 * liveData giving it a livestream's details and socket pushes. openLivePage builds the deep-link
 * player activity scope, binds DI, loads the feed, inits PlayerSharedViewModel and adds the page
 * fragment, then makes the livestream the visible element unless told not to. The tests observe
 * the page through its binding, and the pager through the shared model's actionFlow, whose actions
 * they collect into lists and poll with idleUntil. The livestream has to be in the repository
 * before the page is added and before it is made visible, because both of those steps read it back
 * with !!.
 */
package com.zendevia.player.pager.livestreamplayer.live

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.zendevia.common.feed.FeedResource
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.DiScope
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.pager.deepLinkPlayerActivityScope
import com.zendevia.player.pager.livestreamplayer.internal.live.LiveUiAction
import com.zendevia.player.pager.livestreamplayer.internal.live.LiveViewModel
import com.zendevia.player.pager.livestreamplayer.liveData
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.idleUntil
import com.zendevia.sdk.startSdk
import com.zendevia.uikit.toPlayable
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The live page of the full-screen player, opened as the pager opens it for a livestream the backend stand-in serves. */
@RunWith(RobolectricTestRunner::class)
class LiveScreenTest {
    /**
     * startSdk sets this property to the backend's URL, so it is cleared after each test and no
     * test is left pointing at an earlier test's backend.
     */
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    /**
     * Wraps a scope as a ScopeComponent so that bindDi can be called on it.
     */
    private class Component(override val scope: DiScope) : ScopeComponent

    /**
     * Walks the tree depth first in child order and returns the text of every TextView it finds,
     * EditText and Button included. Any other leaf view adds nothing, so a chat row's text is
     * found wherever it sits in the row's layout.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /** Opens the live page for the feed's livestream [id] as the pager does, and makes it the visible element unless not [visible]. */
    private fun <F : Fragment> openLivePage(id: String, visible: Boolean = true, newPage: (parentScopeId: String) -> F): Pair<F, PlayerSharedViewModel> {
        // A plain FragmentActivity is enough to host the page, because the scope and the fragment
        // are built by hand below.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The channel id is derived from the test's livestream id, so each test loads its own
        // feed.
        val options = ViewOptions.Builder().baseOption(BaseOption.Builder().feedResource(FeedResource.Channel("c-$id")).build()).build()
        // Each test's own embed id: the channel's socket is kept per embed instance.
        val scope = deepLinkPlayerActivityScope(activity, "embed-$id", options)
        Component(scope).bindDi()
        // Taken from the scope built above, so the repository loads that scope's channel. The !!
        // stops the test at once if the scope provides none.
        val repository = scope.provideOrNull(createKey("", PlayerFeedElementRepository::class.java), ParametersHolder())!!
        // Loads the first feed page from index 0. Elements may still arrive after this returns,
        // hence the poll on the next line.
        runBlocking { repository.loadFirstFeedElements(0) }
        idleUntil { repository.getFeedElementById(id) != null }
        // init runs before the page is added, so the shared model is ready before the page is
        // created.
        val shared = scope.provideOrNull(createKey("", PlayerSharedViewModel::class.java), ParametersHolder())!!.apply { init() }
        // The factory gets the scope id so that the page is built under the same scope as the
        // repository and the shared model.
        val page = newPage(scope.scopeId)
        // commitNow runs the transaction before returning, so the caller can read the page's
        // binding straight away.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val live = repository.getFeedElementById(id)!!
        // Marking the element visible is what lets the page start playing. Tests that pass visible
        // = false do this step themselves later.
        if (visible) shared.setVisibleElement(live.id, live.toPlayable())
        return page to shared
    }

    @Test
    fun visibleLivePagePlaysTheStreamAndOnceEnteredShowsTheChat() {
        // The chat message pushed over the socket once the viewer is in. Status "approved" and an
        // empty private thread owner are the field values this test sends for a message it expects
        // to see in the list.
        val message = JSONObject().put("id", "m1").put("elapsed_time", 61.0).put("username", "ann").put("user_type", "viewer")
            .put("text", "hello live").put("status", "approved").put("private_thread_owner_id", "")
        // use closes the backend when the block ends, even if an assertion fails.
        startSdk(liveData("wls1", JSONObject().put("chat_enabled", true), JSONArray(), "new_message" to message)).use {
            val binding = openLivePage("wls1") { LiveFragment.newInstance(it, streamableId = "wls1", videoId = "wls1-t", isRestream = false) }.first.binding
            // Once the engine has joined the stream, the page asks the viewer to enter.
            idleUntil { binding.livestreamPlayerView.isShown && binding.btnEnterLivestream.isShown }
            // Until the viewer taps to enter, the chat list stays hidden.
            assertFalse(binding.messageListView.isShown)
            // The click goes to the tapToEnter child inside btnEnterLivestream.
            binding.btnEnterLivestream.findViewById<View>(com.zendevia.player.pager.livestreamplayer.R.id.tapToEnter).performClick()
            // New chat messages reach the list in batches, one every 400 ms of the main clock.
            idleUntil {
                // Each poll moves the main looper's clock 400 ms ahead, so the batching timer
                // fires without the test waiting in real time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
                binding.messageListView.isShown && "hello live" in binding.messageListView.texts()
            }
            // Once entered, the chat input and the live badge are shown along with the list.
            assertTrue(binding.chatInput.isShown && binding.titleBar.liveBadge.isShown)
        }
    }

    /** The V2 page (the host app's FwLivestreamPlayerVersion.V2), built with the V2 widgets' scopes. */
    @Test
    fun theV2LivePageShowsItsChatOnceEntered() {
        // Same message as the V1 test, with a different text so that this test's assertion matches
        // only its own message.
        val message = JSONObject().put("id", "m1").put("elapsed_time", 61.0).put("username", "ann").put("user_type", "viewer")
            .put("text", "hello v2").put("status", "approved").put("private_thread_owner_id", "")
        startSdk(liveData("wls3", JSONObject().put("chat_enabled", true), JSONArray(), "new_message" to message)).use {
            val binding = openLivePage("wls3") { LiveFragmentV2.newInstance(it, streamableId = "wls3", videoId = "wls3-t", isRestream = false) }.first.binding
            idleUntil { binding.livestreamPlayerView.isShown && binding.btnEnterLivestream.isShown }
            binding.btnEnterLivestream.findViewById<View>(com.zendevia.player.pager.livestreamplayer.R.id.tapToEnter).performClick()
            idleUntil {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
                // The V2 list is searched for the username and the text joined as "ann: hello v2",
                // where the V1 test looks for the bare text.
                binding.messageListView.isShown && "ann: hello v2" in binding.messageListView.texts()
            }
        }
    }

    @Test
    fun theHostEndingTheLivestreamEndsThePlayersElement() {
        // No settings are given for this livestream, and the only push is complete_live_stream,
        // which ends it.
        startSdk(liveData("wls2", JSONObject(), JSONArray(), "complete_live_stream" to JSONObject())).use {
            val (page, shared) = openLivePage("wls2") { LiveFragment.newInstance(it, streamableId = "wls2", videoId = "wls2-t", isRestream = false) }
            val actions = mutableListOf<PlayerSharedViewModel.Action>()
            // Main.immediate runs the collector at once on the main thread, so every action the
            // flow emits after this point is added to the list.
            CoroutineScope(Dispatchers.Main.immediate).launch { shared.actionFlow.collect { actions += it } }
            idleUntil { PlayerSharedViewModel.Action.VideoEnded in actions }
            // When the element ends, the page's player view is still shown.
            assertTrue(page.binding.livestreamPlayerView.isShown)
        }
    }

    @Test
    fun aMultihostPayloadThatCameWhileOffScreenIsUsedWhenThePageComesIntoView() {
        // A multihost provider payload; the test later checks that the player is started with its
        // channel "ch-4".
        val provider = JSONObject().put("provider_payload", JSONObject().put("app_id", "a4").put("channel", "ch-4").put("token", "t4").put("uid", 4))
        startSdk(liveData("wls4", JSONObject(), JSONArray(), "activate_live_stream" to provider, "complete_live_stream" to JSONObject())).use {
            // The page is opened off screen, so both pushes arrive before it is ever visible.
            val (page, shared) = openLivePage("wls4", visible = false) { LiveFragment.newInstance(it, streamableId = "wls4", videoId = "wls4-t", isRestream = false) }
            // Gets the page's own LiveViewModel from the fragment's ViewModelProvider, using the
            // key that getViewModelKey builds from the page's scope id.
            val model = ViewModelProvider(page)[getViewModelKey(createKey("", LiveViewModel::class.java), page.scope.scopeId), LiveViewModel::class.java]
            val starts = mutableListOf<LiveUiAction.StartLivestreamPlayer>()
            val actions = mutableListOf<PlayerSharedViewModel.Action>()
            // Only StartLivestreamPlayer actions are kept; the test looks at the provider info
            // they carry.
            CoroutineScope(Dispatchers.Main.immediate).launch { model.uiAction.collect { if (it is LiveUiAction.StartLivestreamPlayer) starts += it } }
            CoroutineScope(Dispatchers.Main.immediate).launch { shared.actionFlow.collect { actions += it } }
            // the pushes are taken in order while the page is off screen; the last one ends the element
            idleUntil { PlayerSharedViewModel.Action.VideoEnded in actions }
            // The element is read from the page's scope, after the pushes have been handled.
            val live = page.scope.provideOrNull(createKey("", PlayerFeedElementRepository::class.java), ParametersHolder())!!.getFeedElementById("wls4")!!
            // Only now does the page become visible.
            shared.setVisibleElement(live.id, live.toPlayable())
            idleUntil { starts.isNotEmpty() }
            // The last start carries the payload from the activate push that came while the page
            // was off screen. The complete push that followed did not erase it.
            assertEquals("ch-4", starts.last().providerInfo.payload?.channel)
        }
    }
}
