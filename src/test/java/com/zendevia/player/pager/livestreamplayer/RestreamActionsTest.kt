/*
 * Checks the restream repository, which pages a stream's recorded actions from the backend, drops
 * action types it does not know, and then replays them on a timeline given in milliseconds.
 * restreamOf builds one DI module per stream id. It returns the actions repository whose
 * actionsFlow carries the events, together with the restream repository built from the same
 * module. A second test checks that start times keep their fraction of a second down to the
 * millisecond.
 */
package com.zendevia.player.pager.livestreamplayer

import com.zendevia.channelconn.LivestreamEntity
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.pager.livestreamplayer.internal.live.LivestreamReplayActionsApiFactory
import com.zendevia.player.pager.livestreamplayer.internal.live.LivestreamReplayActionsRepositoryProvider
import com.zendevia.player.pager.livestreamplayer.internal.live.RestreamEventRepositoryFactory
import com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions.LivestreamReplayAction
import com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions.LivestreamReplayActionsApi
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.ReplayEvent
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsRepository
import com.zendevia.player.pager.livestreamplayer.internal.restream.RestreamEventRepository
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.startSdk
import kotlinx.coroutines.CoroutineStart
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
class RestreamActionsTest {
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    // The live screen's scope binds these three (LivestreamLiveModule); here they get the SDK's graph for the rest.
    private fun restreamOf(id: String) = DiModule {
        // The actions API and repository providers find the stream id under this qualifier.
        singleProvide(String::class.java, "feedElementId") { id }
        // The API is made anew for each request, and the repository is a single, so the returned
        // repository is the one restream drives.
        factoryProvide(LivestreamReplayActionsApi::class.java, "", LivestreamReplayActionsApiFactory(this))
        singleProvide(LivestreamReplayActionsRepository::class.java, "", LivestreamReplayActionsRepositoryProvider(this))
    }.let { module -> module.provide(createKey("", LivestreamReplayActionsRepository::class.java), ParametersHolder()) to RestreamEventRepositoryFactory(module)(ParametersHolder()) }

    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    @Test
    fun restreamReplaysTheStreamsActionsOnItsTimeline() {
        // Actions are listed out of time order, with page_size 2, and a4 has the action type
        // sticker, which the repository does not keep.
        val actions = JSONObject("""{"live_streams": {"ls1": {"page_size": 2, "actions": [
            {"action_id": "a5", "action_type": "unpin_message", "elapsed_time": 5.0, "payload": {"message_id": "m1"}},
            {"action_id": "a1", "action_type": "pin_message", "elapsed_time": 1.0, "payload": {"message_id": "m1", "text": "Hi", "username": "host"}},
            {"action_id": "a2", "action_type": "streamer_join", "elapsed_time": 2.0},
            {"action_id": "a4", "action_type": "sticker", "elapsed_time": 4.0},
            {"action_id": "a3", "action_type": "highlight_entity", "elapsed_time": 3.5, "payload": {"entity_id": "p1", "entity_type": "product"}}]}}}""")
        startSdk(actions).use { backend ->
            val (repository, restream) = restreamOf("ls1")
            val events = mutableListOf<ReplayEvent<LivestreamReplayAction>>()
            val collecting = GlobalScope.launch(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) { repository.actionsFlow.collect { events += it } }
            runBlocking {
                // The history must load fully before proceedTo can emit anything.
                assertEquals(RestreamEventRepository.Result.Success, restream.loadActionsHistory())
                // 2500 ms reaches a1 at 1.0 s and a2 at 2.0 s; the next call, at 6000 ms, adds a3
                // at 3.5 s and a5 at 5.0 s.
                restream.proceedTo(2500)
                restream.proceedTo(6000)
                // Going back to 1500 ms gives a reset holding only a1.
                restream.resetTo(1500)
            }
            collecting.cancel()
            // Paged by elapsed time (2 a page); the unknown action type is dropped.
            assertEquals(listOf("0.0", "2.0", "4.0"), backend.received().filter { it.path!!.startsWith("/api/live_streams/ls1/actions") }
                .map { it.requestUrl!!.queryParameter("since") })
            val reached = events.filterIsInstance<ReplayEvent.NewEvent<LivestreamReplayAction>>().map { it.data.actionId }
            assertEquals(listOf("a1", "a2", "a3", "a5"), reached)
            // Index 2 is a3, because events holds a1, a2, a3, a5 and then the reset.
            val highlighted = (events[2] as ReplayEvent.NewEvent).data as LivestreamReplayAction.HighlightEntity
            assertEquals(LivestreamEntity.ProductEntity("p1"), highlighted.entity)
            // Seeking back replays everything up to the new position at once.
            assertEquals(listOf("a1"), (events.last() as ReplayEvent.ResetEvent).previousData.map { it.actionId })

            // "nope" is missing from live_streams, so loading its history has to report Failed.
            val (_, missing) = restreamOf("nope")
            assertTrue(runBlocking { missing.loadActionsHistory() } is RestreamEventRepository.Result.Failed)
        }
    }

    @Test
    fun startTimesKeepTheirMicrosecondFractionAsMilliseconds() {
        // The !! makes a null result from parseUTCDate fail the test.
        val parsed = com.zendevia.player.pager.livestreamplayer.internal.utils.TimeHelper()
            .parseUTCDate("2026-01-02T03:04:05.987654Z")!!
        // The expected value is the whole second plus 987 ms: the .987654 fraction keeps its first
        // three digits, and 654 microseconds are truncated rather than rounded up to 988.
        assertEquals(1767323045987L, parsed.time)
    }
}
