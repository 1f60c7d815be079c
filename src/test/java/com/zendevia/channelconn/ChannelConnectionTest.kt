/*
 * Joins a live stream channel through the channel connector module and checks what its data
 * sources emit. channelScope builds a child of the global DI scope holding a feed element id, an
 * embed instance id and a compact flag, plus the connector module. The backend started by startSdk
 * serves a join reply and a list of pushes for live_stream:ls1. The collectors start before
 * connect so they catch the events from the join and the pushes. After that the test checks chat,
 * the username change and disconnect.
 */
package com.zendevia.channelconn

import com.zendevia.channelconn.chat.LivestreamChatDataSource
import com.zendevia.channelconn.chat.LivestreamChatSendResult
import com.zendevia.channelconn.product.LivestreamProductDataSource
import com.zendevia.channelconn.product.LivestreamProductHighlightEvent
import com.zendevia.channelconn.status.LivestreamStatusDataSource
import com.zendevia.channelconn.status.LivestreamStatusEvent
import com.zendevia.channelconn.username.LivestreamUsernameDataSource
import com.zendevia.channelconn.username.LivestreamUsernameUpdateResult
import com.zendevia.channelconn.viewercount.LivestreamViewerCountDataSource
import com.zendevia.channelconn.viewercount.LivestreamViewerCountEvent
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.module
import com.zendevia.di.functions.scope
import com.zendevia.di.scope.DiScope
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.startSdk
import java.util.UUID
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChannelConnectionTest {
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    /**
     * Builds a new scope on each call. The test builds it once and uses that scope for every
     * lookup.
     */
    private fun channelScope(id: String): DiScope = scope {
        it.parentScope = GlobalDiScope
        it.module(module {
            singleProvide<String>("feedElementId") { id }
            // For id ls1 the embed instance id is embed-ls1.
            singleProvide<String>("embedInstanceId") { "embed-$id" }
            singleProvide<Boolean>("isInCompactValsaRaQualifier") { false }
        })
        it.module(channelConnectorScopedModule())
    }

    /**
     * Resolves T by its class with an empty qualifier. The !! fails the test when the scope has no
     * provider for T.
     */
    private inline fun <reified T> DiScope.get(): T = provideOrNull(createKey("", T::class.java), ParametersHolder())!!


    @Test
    fun liveChannelJoinsAndHandsOnWhatTheLiveEventPushes() {
        // The join reply has status active, counting enabled with 12 viewers, and product p1
        // highlighted. The pushes then raise the count to 15, highlight p2 and end the stream with
        // a replay URL.
        val channel = JSONObject()
            .put("join", JSONObject().put("status", "active").put("viewers_count_enabled", true)
                .put("insights", JSONObject().put("viewers_count", 12))
                .put("highlighted_entities", JSONArray().put(JSONObject().put("entity_id", "p1").put("entity_type", "product"))))
            .put("pushes", JSONArray()
                .put(JSONObject().put("event", "join_batch").put("payload", JSONObject().put("viewers_count", 15)))
                .put(JSONObject().put("event", "highlight_entity").put("payload", JSONObject().put("payload",
                    JSONObject().put("entity_id", "p2").put("entity_type", "product"))))
                .put(JSONObject().put("event", "complete_live_stream").put("payload", JSONObject().put("replay_url", "https://r/1.m3u8"))))
        startSdk(JSONObject().put("channels", JSONObject().put("live_stream:ls1", channel))).use {
            val scope = channelScope("ls1")
            runBlocking {
                // Bounds the whole exchange to 10 s, so a missing event fails the test instead of
                // hanging it.
                withTimeout(10_000) {
                    // Each collector runs undispatched up to its first suspension, so it is
                    // subscribed before connect. take(2) ends it after one event from the join and
                    // one from a push.
                    val status = async(start = CoroutineStart.UNDISPATCHED) { scope.get<LivestreamStatusDataSource>().statusEventFlow.take(2).toList() }
                    val viewers = async(start = CoroutineStart.UNDISPATCHED) {
                        scope.get<LivestreamViewerCountDataSource>().viewerCountEventFlow.take(2).toList()
                    }
                    val highlights = async(start = CoroutineStart.UNDISPATCHED) {
                        scope.get<LivestreamProductDataSource>().productHighlightEventFlow.take(2).toList()
                    }
                    // connect performs the join; the awaits below then return the events gathered
                    // from it.
                    assertEquals(LivestreamWebSocketConnectResult.Success, scope.get<LivestreamWebSocketController>().connect())
                    // Status goes from the join's active state to completion with the replay URL
                    // from the complete_live_stream push.
                    assertEquals(listOf(LivestreamStatusEvent.Activated(null), LivestreamStatusEvent.CompleteLivestream("https://r/1.m3u8", null)), status.await())
                    // The viewer count resets to 12 from the join, then updates to 15 from the
                    // join_batch push.
                    assertEquals(listOf(LivestreamViewerCountEvent.Reset(12), LivestreamViewerCountEvent.Update(15)), viewers.await())
                    // The join delivers p1 as a reset, and the nested payload of the
                    // highlight_entity push adds p2 as a single highlight.
                    assertEquals(
                        listOf(
                            LivestreamProductHighlightEvent.ResetEvent(listOf(LivestreamEntity.ProductEntity("p1"))),
                            LivestreamProductHighlightEvent.SingleEvent.Highlighted(LivestreamEntity.ProductEntity("p2"))
                        ),
                        highlights.await()
                    )
                    // Sent messages are answered by the server; a new username is kept for the next join.
                    assertEquals(LivestreamChatSendResult.Success, scope.get<LivestreamChatDataSource>().sendChatMessage(UUID.randomUUID(), "hi"))
                    assertEquals(LivestreamUsernameUpdateResult.Success("neo"), scope.get<LivestreamUsernameDataSource>().updateUsername("neo"))
                }
            }
            // Runs outside runBlocking. The first disconnect ends the connection, and the second
            // finds none, so it returns NoConnection.
            assertEquals(LivestreamWebSocketDisconnectResult.Success, scope.get<LivestreamWebSocketController>().disconnect())
            assertEquals(LivestreamWebSocketDisconnectResult.Failure.NoConnection, scope.get<LivestreamWebSocketController>().disconnect())
        }
    }
}
