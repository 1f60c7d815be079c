/*
 * Checks the public Livestream API and the livestream details repository against the SDK's
 * backend. The first test sets the host app's username and its configuration through the globally
 * provided Livestream. It then reads them back both from the Livestream and from
 * UpdateUsernameObserver's flows, which the widgets observe. The second test builds details
 * repositories through their factory and checks several things. Concurrent and repeated calls cost
 * one request and return the same object. Interactions are parsed by type, unknown types are
 * dropped, and a failure leads to a new request on the next call.
 */
package com.zendevia.player.pager.livestreamplayer

import com.zendevia.common.Interaction
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.model.LivestreamDetailResult
import com.zendevia.player.pager.livestreamplayer.internal.live.LivestreamDetailsRepositoryFactory
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.UpdateUsernameObserver
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.startSdk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LivestreamApiTest {
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    /**
     * The factory gets a module that binds the feed element id and an IO coroutine scope under the
     * qualifiers it resolves. Invoking it with empty parameters creates a new repository for each
     * call.
     */
    private fun detailsOf(id: String) = LivestreamDetailsRepositoryFactory(DiModule {
        singleProvide(String::class.java, "feedElementId") { id }
        singleProvide(CoroutineScope::class.java, "COROUTINE_SCOPE_IO_QUALIFIER") { CoroutineScope(Dispatchers.IO) }
    })(ParametersHolder())

    @Test
    fun publicLivestreamKeepsTheHostAppsUsernameAndTellsTheWidgets() {
        startSdk().use {
            // The Livestream bound in the global scope is the host app's entry point, so no live
            // screen is needed.
            val livestream = GlobalDiScope.provide(createKey("", Livestream::class.java), ParametersHolder())!!
            livestream.updateUsername("dana")
            assertEquals("dana", livestream.username)
            // The same name is published on UpdateUsernameObserver's flow, from which the widgets
            // read it.
            assertEquals("dana", UpdateUsernameObserver.updateUsernameFlow.value.username)
            livestream.updateUsernameConfiguration(Livestream.UsernameConfiguration(isEditable = false))
            assertFalse(UpdateUsernameObserver.updateUsernameConfigFlow.value.isEditable)
            // Passing null clears the username rather than keeping the previous one.
            livestream.updateUsername(null)
            assertNull(livestream.username)
        }
    }

    @Test
    fun detailsAreFetchedOnceAndTheirInteractionsReadByType() {
        // Four interactions, one of them a sticker type that is expected to be dropped. The poll's
        // tally names only option A, and the trivia set marks its second option as correct.
        val detail = JSONObject("""{"disabled_entities": [{"entity_id": "chat", "entity_type": "feature"}],
            "interactions": [
              {"interaction_type": "poll", "id": "p1", "prompt": "Pick", "options": [{"text": "A"}, {"text": "B"}], "tally": {"A": 3, "total": 4}},
              {"interaction_type": "question", "id": "q1", "prompt": "Why?", "collect_email": "required"},
              {"interaction_type": "trivia_giveaway", "id": "t1", "prompt": "Quiz", "giveaway_celebration_emoji": "x", "giveaway_winners_count": 2, "interaction_results": [],
               "option_sets": [{"id": "s1", "prompt": "2+2", "options": [{"text": "3"}, {"text": "4", "is_correct": true}]}]},
              {"interaction_type": "sticker", "id": "s1"}],
            "chat_in_replay_enabled": true, "scheduled_at": "2026-01-01T10:00:00Z", "started_at": "2026-01-01T10:01:00Z", "video_id": "v1"}""")
        startSdk(JSONObject().put("live_streams", JSONObject().put("ls1", JSONObject().put("detail", detail)))).use { backend ->
            val repository = detailsOf("ls1")
            // Three calls start at once on runBlocking's single thread, so they overlap while the
            // first request is in flight.
            val results = runBlocking { (1..3).map { async { repository.getLivestreamDetail() } }.awaitAll() }
            val first = (results[0] as LivestreamDetailResult.Success).livestreamDetail
            // Concurrent callers share one request; later ones read the cache.
            assertTrue(results.all { (it as LivestreamDetailResult.Success).livestreamDetail === first })
            assertSame(first, runBlocking { repository.livestreamDetailFlow.first() })
            // The backend handle records the requests it received; exactly one reached the detail
            // path.
            assertEquals(1, backend.received().count { it.path == "/api/live_streams/ls1/detail" })
            assertEquals("chat", first.disabledEntities.single().entityId)
            assertTrue(first.chatInReplayEnabled)
            // Unknown interaction types are dropped.
            assertEquals(3, first.interactions.size)
            val poll = first.interactions[0] as Interaction.Poll
            // A is tallied 3, and B, missing from the tally, counts as 0, while total is read
            // separately as 4.
            assertEquals(listOf(3, 0), poll.options.map { it.tally })
            assertEquals(4, poll.total)
            assertTrue((first.interactions[1] as Interaction.Question).isEmailRequired)
            // The correct option "4" sits at index 1 of its set, which is the id expected here.
            assertEquals(1, (first.interactions[2] as Interaction.TriviaGiveaway).questions.single().correctAnswerId)

            // A livestream the backend does not know fails, and the failure is not cached.
            val missing = detailsOf("nope")
            // The backend has no detail for nope, so the call returns Failed.
            assertTrue(runBlocking { missing.getLivestreamDetail() } is LivestreamDetailResult.Failed)
            runBlocking { missing.getLivestreamDetail() }
            // Two requests for the same missing id show that the failed result was not kept.
            assertEquals(2, backend.received().count { it.path == "/api/live_streams/nope/detail" })
        }
    }
}
