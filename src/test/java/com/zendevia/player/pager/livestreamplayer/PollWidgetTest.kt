/*
 * Robolectric test for the V2 poll widget on a live channel whose join lists a poll and whose push
 * highlights it. A widget scope is linked under the V2 screen scope, and the view model is built
 * in a fresh store before `connect`, so the highlight push reaches it. The test then votes for the
 * second option and checks that only that option is marked selected.
 */
package com.zendevia.player.pager.livestreamplayer

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.zendevia.common.player.PlayerVersion
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.player.pager.livestreamplayer.internal.widget.poll.pollFeatureScopeV2
import com.zendevia.player.pager.livestreamplayer.internal.widget.poll.presentation.PollViewModelV2
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.idleUntil
import com.zendevia.sdk.startSdk
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The V2 poll widget in a live screen: the host highlights a poll on the channel, the viewer votes. */
@RunWith(RobolectricTestRunner::class)
class PollWidgetTest {
    @After
    fun tearDown() {
        // The base URL system property is JVM-wide, so it is cleared to keep it from leaking into
        // later tests.
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    @Test
    fun aHighlightedPollIsShownAndTheVoteIsKept() {
        // The tally gives Red 3 and Blue 1, out of a total of 4.
        val poll = JSONObject("""{"interaction_type": "poll", "id": "p1", "prompt": "Red or blue?",
            "options": [{"text": "Red"}, {"text": "Blue"}], "tally": {"Red": 3, "Blue": 1, "total": 4}}""")
        // The poll is present at join but not highlighted. Only the push makes it visible.
        val data = liveData("wpl1", JSONObject().put("interactions", JSONArray().put(poll)).put("highlighted_entities", JSONArray()), JSONArray(),
            "highlight_entity" to JSONObject().put("payload", JSONObject().put("entity_id", "p1").put("entity_type", "poll")))
        startSdk(data).use {
            val live = liveScope("wpl1", PlayerVersion.V2)
            // `isPermanent = false` selects the poll scope variant this test builds, and that
            // scope must be linked under the screen scope before its factory is fetched.
            val widget = pollFeatureScopeV2(isPermanent = false).also { it.parentScope = live }
            val polls = ViewModelProvider(ViewModelStore(), widget.provideOrNull(createKey("", PollViewModelV2::class.java),
                ParametersHolder()) as ViewModelProvider.Factory)[PollViewModelV2::class.java]
            connect(live)
            idleUntil {
                // Each poll advances the main looper clock by 200 ms, so delayed posts in the
                // widget get to run while the test waits.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
                polls.stateFlow.value.isVisible && polls.stateFlow.value.isVoteVisible
            }
            val shown = polls.stateFlow.value.poll
            assertEquals("Red or blue?" to listOf("Red", "Blue"), shown.prompt to shown.options.map { it.text })
            // The prompt and the chosen option are passed together, here the second option, Blue.
            polls.submitVote(shown.prompt, shown.options[1])
            idleUntil { polls.stateFlow.value.isNewSelected }
            // Only the voted option is selected, and the first is left unselected.
            assertEquals(listOf(false, true), polls.stateFlow.value.poll.options.map { it.isSelected })
        }
    }
}
