/*
 * Builds the replay link and sold-out repositories by hand on the SDK's HTTP client, and checks
 * the events they emit as the replay position moves forward and then seeks. Both repositories read
 * one shared LivestreamReplayActionsRepositoryImpl. Because of that, one sequence of loadCache,
 * proceedTo and resetTo calls on it drives both event streams. The collectors are attached before
 * loadCache runs, so the first events land in the lists, and they are cancelled before the
 * assertions read them.
 */
package com.zendevia.player.pager.livestreamplayer

import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.network.http.HttpClient
import com.zendevia.player.common.widget.link.domain.model.LinkEvent
import com.zendevia.player.pager.livestreamplayer.internal.live.LivestreamDetailsRepositoryFactory
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions.LivestreamReplayActionsApi
import com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions.LivestreamReplayActionsRepositoryImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.link.data.LinkEventsRepositoryReplayImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.data.SoldOutProductEventsRepositoryReplayImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.model.SoldOutProductEvent
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.startSdk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The replay's link and sold-out events, worked out from the recorded actions as the position moves and seeks. */
@RunWith(RobolectricTestRunner::class)
class ReplayHighlightsTest {
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    /**
     * Builds one recorded action: elapsed_time is in seconds, and the payload names the entity by
     * id and type, which is how the repositories match it to a link or a product.
     */
    private fun action(id: String, type: String, at: Double, entity: String, entityType: String) = JSONObject().put("action_id", id)
        .put("action_type", type).put("elapsed_time", at).put("payload", JSONObject().put("entity_id", entity).put("entity_type", entityType))

    @OptIn(DelicateCoroutinesApi::class)
    @Test
    fun seekingRebuildsTheHighlightedLinksAndTheSoldOutProducts() {
        // Builds one link interaction; its id is reused in the prompt and url, so each link is
        // distinct.
        fun link(id: String) = JSONObject().put("interaction_type", "link").put("id", id).put("prompt", "Shop $id").put("url", "https://shop.example/$id")
        // Timeline: l1 is highlighted at 1 s and l2 at 2 s, and l2 is unhighlighted at 3 s; p1 is
        // disabled at 1 s and p2 at 2 s, and p1 is enabled again at 3 s.
        val stream = JSONObject()
            .put("detail", JSONObject("""{"disabled_entities": [], "chat_in_replay_enabled": true, "scheduled_at": "", "started_at": "", "video_id": "v1"}""")
                .put("interactions", JSONArray().put(link("l1")).put(link("l2"))))
            .put("actions", JSONArray().put(action("a1", "highlight_entity", 1.0, "l1", "link")).put(action("a2", "highlight_entity", 2.0, "l2", "link"))
                .put(action("a3", "unhighlight_entity", 3.0, "l2", "link")).put(action("b1", "disable_entity", 1.0, "p1", "product"))
                .put(action("b2", "disable_entity", 2.0, "p2", "product")).put(action("b3", "enable_entity", 3.0, "p1", "product")))
        startSdk(JSONObject().put("live_streams", JSONObject().put("ls1", stream))).use {
            // The !! fails the test right here if the SDK graph has no HttpClient bound.
            val http = GlobalDiScope.provide(createKey("", HttpClient::class.java), ParametersHolder())!!
            // The factory takes the stream id and the IO coroutine scope from this small module by
            // their qualifiers, and is invoked with empty parameters.
            val details = LivestreamDetailsRepositoryFactory(DiModule {
                singleProvide(String::class.java, "feedElementId") { "ls1" }
                singleProvide(CoroutineScope::class.java, "COROUTINE_SCOPE_IO_QUALIFIER") { CoroutineScope(Dispatchers.IO) }
            })(ParametersHolder())
            // This one instance is handed to both repositories below, so actions proceed once for
            // links and products alike.
            val actions = LivestreamReplayActionsRepositoryImpl("ls1", LivestreamReplayActionsApi(http))
            val links = LinkEventsRepositoryReplayImpl("ls1", details, actions, LivestreamLogger("Replay", "Link"))
            val soldOut = SoldOutProductEventsRepositoryReplayImpl("ls1", actions, LivestreamLogger("Replay", "SoldOut"))
            val linkEvents = mutableListOf<LinkEvent>()
            val soldOutEvents = mutableListOf<Any>()
            // The link events start once the stream's links (its details) are loaded.
            val linkFlow = runBlocking { links.observeEvents() }
            // Unconfined with UNDISPATCHED runs each collector at once on this thread, so both are
            // subscribed before the actions load and emissions are added to the lists as they
            // happen.
            val collecting = listOf(
                GlobalScope.launch(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) { linkFlow.collect { linkEvents += it } },
                GlobalScope.launch(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) { soldOut.soldOutProductEventFlow.collect { soldOutEvents += it } })
            runBlocking {
                actions.loadCache()
                // Reaching 2.5 s crosses the actions at 1.0 and 2.0, giving +l1, +l2, -p1 and -p2;
                // the actions at 3.0 are not reached yet.
                actions.proceedTo(2.5)
                // At 1.5 s only l1 is highlighted and only p1 is disabled, so the resets carry
                // [l1] and [p1].
                actions.resetTo(1.5)
                // At 3.5 s, l1 was replaced by l2 at 2 s, and l2 was removed at 3 s, giving []; p1
                // came back at 3 s, leaving [p2].
                actions.resetTo(3.5)
            }
            // GlobalScope jobs are not tied to the test, so they are cancelled before the lists
            // are read.
            collecting.forEach { it.cancel() }
            // Turns each event into a short string: + and the id for a highlight, a bracketed id
            // list for a reset, and toString for anything else, so an unexpected event still shows
            // in the failure message.
            fun List<LinkEvent>.ids() = map { event ->
                when (event) {
                    is LinkEvent.SingleLink.Highlighted -> "+" + event.link.id
                    is LinkEvent.Reset -> event.highlightLinks.joinToString(",", "[", "]") { it.id }
                    else -> event.toString()
                }
            }
            // A single highlight replaces the one before; a seek gives what is highlighted at the new position.
            assertEquals(listOf("+l1", "+l2", "[l1]", "[]"), linkEvents.ids())
            // Both products sell out on the way; p1 is back on sale at 3 s, so after the seek to 3.5 s only p2 is sold out.
            assertEquals(listOf("-p1", "-p2", "[p1]", "[p2]"), soldOutEvents.map { event ->
                when (event) {
                    is SoldOutProductEvent.SingleProduct.Disabled -> "-" + event.product.id
                    is SoldOutProductEvent.Reset -> event.disabledProducts.joinToString(",", "[", "]") { it.id }
                    else -> event.toString()
                }
            })
        }
    }
}
