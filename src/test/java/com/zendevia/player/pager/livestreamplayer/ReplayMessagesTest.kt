/*
 * Checks the replay chat repository and LoadReplayCachesUseCase against three streams: ls1 with
 * replay chat on, ls2 as a copy with it off, and "nope", which the backend does not have. replayOf
 * wires a fresh messages repository and use case for each stream id. The use case loads the
 * actions repository and then the messages repository. The messages repository mixes the public
 * messages with the private thread of the guest "g1", emits each one as the position passes it,
 * and emits a reset when the position goes back.
 */
package com.zendevia.player.pager.livestreamplayer

import com.zendevia.common.livestream.LivestreamChatMessage
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.network.http.HttpClient
import com.zendevia.player.pager.livestreamplayer.internal.live.LivestreamDetailsRepositoryFactory
import com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions.LivestreamReplayActionsApi
import com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions.LivestreamReplayActionsRepositoryImpl
import com.zendevia.player.pager.livestreamplayer.internal.replay.data.messages.LivestreamReplayMessagesApi
import com.zendevia.player.pager.livestreamplayer.internal.replay.data.messages.LivestreamReplayMessagesRepositoryImpl
import com.zendevia.player.pager.livestreamplayer.internal.replay.data.messages.LivestreamReplayPrivateMessagesApi
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.ReplayEvent
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.usecase.LoadReplayCachesUseCase
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.startSdk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReplayMessagesTest {
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    // What the replay scope (internal/replay/DiKt.kt, not built yet) binds, on the SDK's HTTP client.
    private fun replayOf(id: String): Pair<LivestreamReplayMessagesRepositoryImpl, LoadReplayCachesUseCase> {
        // The !! fails the test here if the SDK graph has no HttpClient bound.
        val http = GlobalDiScope.provide(createKey("", HttpClient::class.java), ParametersHolder())!!
        // The details repository reads the stream id and the IO scope from this module by
        // qualifier.
        val details = LivestreamDetailsRepositoryFactory(DiModule {
            singleProvide(String::class.java, "feedElementId") { id }
            singleProvide(CoroutineScope::class.java, "COROUTINE_SCOPE_IO_QUALIFIER") { CoroutineScope(Dispatchers.IO) }
        })(ParametersHolder())
        // "g1" is the guest whose private thread is taken in; below, the p2 message owned by g1
        // shows up and x2, owned by g2, does not.
        val messages = LivestreamReplayMessagesRepositoryImpl("g1", id, LivestreamReplayMessagesApi(http), LivestreamReplayPrivateMessagesApi(http), details)
        // The use case gets its own actions repository and the same messages repository that is
        // returned, so the caller observes exactly what the load fills.
        return messages to LoadReplayCachesUseCase(LivestreamReplayActionsRepositoryImpl(id, LivestreamReplayActionsApi(http)), messages)
    }

    @OptIn(DelicateCoroutinesApi::class)
    @Test
    fun replayChatMergesTheGuestsPrivateThreadIntoThePublicChatByTime() {
        // inserted_at takes its seconds digit from at.toInt(), so the helper only builds a
        // well-formed timestamp for times from 0 to 9 seconds.
        fun message(id: String, at: Double, owner: String? = null) = JSONObject().put("id", id).put("text", "t$id").put("username", "u")
            .put("elapsed_time", at).put("inserted_at", "2026-01-01T10:00:0${at.toInt()}Z").apply { owner?.let { put("private_thread_owner_id", it) } }
        // page_size 1 has the backend page the messages one at a time. The actions list is empty,
        // so loading the actions succeeds with nothing in it.
        val stream = JSONObject().put("page_size", 1).put("actions", org.json.JSONArray())
            .put("detail", JSONObject("""{"disabled_entities": [], "interactions": [], "chat_in_replay_enabled": true, "scheduled_at": "", "started_at": "", "video_id": "v1"}"""))
            .put("messages", org.json.JSONArray(listOf(message("m1", 1.0), message("m3", 3.0), message("p2", 2.0, "g1"), message("x2", 2.0, "g2"))))
        // ls2 is a deep copy made by re-parsing the JSON text, so turning its chat flag off leaves
        // ls1 untouched.
        startSdk(JSONObject().put("live_streams", JSONObject().put("ls1", stream).put("ls2", JSONObject(stream.toString()).apply {
            getJSONObject("detail").put("chat_in_replay_enabled", false)
        }))).use { backend ->
            val (messages, loadCaches) = replayOf("ls1")
            val events = mutableListOf<ReplayEvent<LivestreamChatMessage>>()
            val collecting = GlobalScope.launch(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) { messages.messagesFlow.collect { events += it } }
            runBlocking {
                // The use case is invoked as a function and must load both the actions and the
                // messages for ls1.
                assertEquals(LoadReplayCachesUseCase.Result.Success, loadCaches())
                // At 2.5 s the messages at 1.0 and 2.0 are reached, m1 and then p2; going to 10.0
                // adds m3.
                messages.proceedTo(2.5)
                messages.proceedTo(10.0)
                // Going back to 1.5 s emits a reset whose previousData holds only what lies before
                // that position: m1.
                messages.proceedTo(1.5)
            }
            collecting.cancel()
            // The guest's private message (not another guest's) comes between the public ones, in time order.
            assertEquals(listOf("m1", "p2", "m3"), events.filterIsInstance<ReplayEvent.NewEvent<LivestreamChatMessage>>().map { it.data.id })
            assertEquals(listOf("m1"), (events.last() as ReplayEvent.ResetEvent).previousData.map { it.id })

            // With chat off in replay nothing is fetched.
            assertEquals(LoadReplayCachesUseCase.Result.Success, runBlocking { replayOf("ls2").second() })
            // backend.received() lists every request the fake server got; no request for ls2's
            // messages means the chat flag stopped the fetch.
            assertTrue(backend.received().none { it.path!!.startsWith("/api/live_streams/ls2/messages") })
            // Actions that cannot be loaded fail the load before the messages are fetched.
            assertTrue(runBlocking { replayOf("nope").second() } is LoadReplayCachesUseCase.Result.Failed.LoadActionsFailed)
        }
    }
}
