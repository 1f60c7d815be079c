/*
 * Runs the trivia giveaway view model against the fake backend, from its launch on the channel to
 * the viewer being entered. The widget scope is parented to the live screen's scope, and the view
 * model is resolved before connect(live). The test then moves the view model through its steps one
 * at a time: expand, answer, e-mail, submit. Between steps it waits with idleUntil, and for some
 * waits it also advances the main looper.
 */
package com.zendevia.player.pager.livestreamplayer

import android.os.Looper
import com.zendevia.common.player.PlayerVersion
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.player.pager.livestreamplayer.internal.widget.triviagiveaway.presentation.TriviaGiveawayViewModel
import com.zendevia.player.pager.livestreamplayer.internal.widget.triviagiveaway.triviaGiveawayFeatureScope
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.idleUntil
import com.zendevia.sdk.startSdk
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The trivia giveaway widget's view model in a live screen: questions from the channel, answers, e-mail, entry. */
@RunWith(RobolectricTestRunner::class)
class TriviaWidgetTest {
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    @Test
    fun theViewerAnswersGivesAnEmailAndIsEntered() {
        // There is one option set, s1, whose second option "4" is the correct one.
        val trivia = JSONObject("""{"interaction_type": "trivia_giveaway", "id": "t1", "prompt": "Quiz", "giveaway_celebration_emoji": "x",
            "option_sets": [{"id": "s1", "prompt": "2+2", "options": [{"text": "3"}, {"text": "4", "is_correct": true}]}]}""")
        // The highlight's entity_type is trivia_giveaway_questions, which differs from the
        // interaction_type trivia_giveaway.
        val data = liveData("wt1", JSONObject().put("interactions", JSONArray().put(trivia)).put("highlighted_entities", JSONArray()), JSONArray(),
            "highlight_entity" to JSONObject().put("payload", JSONObject().put("entity_id", "t1").put("entity_type", "trivia_giveaway_questions")))
        startSdk(data).use {
            val live = liveScope("wt1", PlayerVersion.V2)
            val widget = triviaGiveawayFeatureScope().also { it.parentScope = live }
            // The view model is provided directly here, not through a ViewModelProvider factory,
            // and !! fails the test if it is not bound.
            val trivia = widget.provideOrNull(createKey("", TriviaGiveawayViewModel::class.java), ParametersHolder())!!
            connect(live)
            // Launched: the mini view shows; a tap expands it to the questions.
            idleUntil { trivia.uiState.value.isVisible && trivia.uiState.value.giveawayPrompt == "Quiz" }
            trivia.onExpandClicked()
            idleUntil { trivia.uiState.value.isAnsweringQuestion }
            assertEquals(listOf("3", "4"), trivia.uiState.value.questions.single().options.map { it.text })
            // The last question answered, the e-mail step follows.
            trivia.selectAnswer("s1", "4")
            // Each poll advances the main looper 300 ms of fake time, so delayed main-thread work
            // can move the state on to the e-mail step.
            idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); trivia.uiState.value.isAnsweringEmail }
            trivia.onEmailChanged("not an e-mail")
            // These checks run right after each onEmailChanged with no wait, so validation updates
            // uiState within the same call.
            assertFalse(trivia.uiState.value.isSubmitEnable)
            trivia.onEmailChanged(" a@b.example ")
            assertTrue(trivia.uiState.value.isSubmitEnable)
            trivia.onSubmitClicked()
            // isSending is checked at once, before any looper time passes.
            assertTrue(trivia.uiState.value.isSending)
            // Sending, then sent, then entered.
            idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); trivia.uiState.value.isEntered }
        }
    }
}
