/*
 * Checks the replay poll repository by driving it through the restream repository, whose positions
 * are in milliseconds, while the recorded actions carry elapsed_time in seconds. A small DI module
 * stands in for the replay screen's bindings. It binds the actions repository as a single, and
 * both the poll repository and RestreamEventRepositoryFactory take it from that module; that is
 * how restream's calls reach the poll events. The collector starts before the history loads, and
 * the events are then compared in order.
 */
package com.zendevia.player.pager.livestreamplayer

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.widget.poll.data.datastore.PollInteractedDataStore
import com.zendevia.player.common.widget.poll.domain.model.PollEvent
import com.zendevia.player.pager.livestreamplayer.internal.live.LivestreamDetailsRepositoryFactory
import com.zendevia.player.pager.livestreamplayer.internal.live.LivestreamReplayActionsApiFactory
import com.zendevia.player.pager.livestreamplayer.internal.live.LivestreamReplayActionsRepositoryProvider
import com.zendevia.player.pager.livestreamplayer.internal.live.RestreamEventRepositoryFactory
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions.LivestreamReplayActionsApi
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.poll.data.PollEventsRepositoryReplayImpl
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.startSdk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The replay's poll: the poll the host highlighted at a replay position is shown (as ended), and cleared after. */
@RunWith(RobolectricTestRunner::class)
class ReplayPollTest {
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    @Test
    fun replayedPollFollowsTheStreamsTimeline() {
        // Poll p1 carries a tally and is highlighted at 1.0 s and unhighlighted at 3.0 s of the
        // replay.
        val stream = JSONObject("""{"detail": {"disabled_entities": [], "interactions": [{"interaction_type": "poll", "id": "p1",
              "prompt": "Red or blue?", "options": [{"text": "Red"}, {"text": "Blue"}], "tally": {"Red": 3, "Blue": 1, "total": 4}}],
              "chat_in_replay_enabled": true, "scheduled_at": "2026-01-01T10:00:00Z", "started_at": "2026-01-01T10:01:00Z", "video_id": "v1"},
            "actions": [
              {"action_id": "a1", "action_type": "highlight_entity", "elapsed_time": 1.0, "payload": {"entity_id": "p1", "entity_type": "poll"}},
              {"action_id": "a2", "action_type": "unhighlight_entity", "elapsed_time": 3.0, "payload": {"entity_id": "p1", "entity_type": "poll"}}]}""")
        startSdk(JSONObject().put("live_streams", JSONObject().put("wrp1", stream))).use {
            // What the replay screen's scope binds, and the poll module's store.
            val module = DiModule {
                // The details repository and the actions bindings below find the stream id under
                // this qualifier.
                singleProvide(String::class.java, "feedElementId") { "wrp1" }
                singleProvide(CoroutineScope::class.java, "COROUTINE_SCOPE_IO_QUALIFIER") { CoroutineScope(Dispatchers.IO) }
                // The API is a factory binding, made anew each time it is asked for, while the
                // repository after it is one shared instance.
                factoryProvide(LivestreamReplayActionsApi::class.java, "", LivestreamReplayActionsApiFactory(this))
                singleProvide(LivestreamReplayActionsRepository::class.java, "", LivestreamReplayActionsRepositoryProvider(this))
            }
            // The poll repository gets the stream's details, the poll store, the shared actions
            // repository and a logger.
            val polls = PollEventsRepositoryReplayImpl("wrp1", LivestreamDetailsRepositoryFactory(module)(ParametersHolder()),
                module.provide<PollInteractedDataStore>(), module.provide(createKey("", LivestreamReplayActionsRepository::class.java),
                    ParametersHolder()), LivestreamLogger())
            val restream = RestreamEventRepositoryFactory(module)(ParametersHolder())
            val events = mutableListOf<PollEvent?>()
            runBlocking {
                // The flow is taken and its collector started before loadActionsHistory, so the
                // first event is not missed.
                val flow = polls.observeEvents()
                val collecting = launch(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) { flow.collect { events += it } }
                restream.loadActionsHistory()
                // 1500 ms is 1.5 s, which passes the highlight at 1.0 s, so the poll is shown.
                restream.proceedTo(1500)
                // 4000 ms passes the unhighlight at 3.0 s, which clears the poll with Reset(null).
                restream.proceedTo(4000)
                // 2000 ms lies between the highlight and the unhighlight, so the reset shows the
                // poll again.
                restream.resetTo(2000)
                // Events may come from the IO scope after these calls return, so this waits for
                // three of them; after 5 seconds withTimeout throws and fails the test.
                withTimeout(5_000) { while (events.size < 3) delay(10) }
                collecting.cancel()
            }
            val shown = events[0] as PollEvent.Poll.Ended
            assertEquals("Red or blue?" to listOf("Red", "Blue"), shown.poll.prompt to shown.poll.options.map { it.text })
            // The poll shown after the seek must equal the first one shown, with the clearing
            // reset between them.
            assertEquals(listOf(shown, PollEvent.Reset(null), shown), events)
        }
    }
}
