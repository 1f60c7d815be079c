/*
 * Runs the V2 question widget's view model against the fake backend that startSdk serves. The
 * stream data holds one question interaction and a highlight_entity event that points at it. The
 * widget's feature scope is parented to the live screen's scope, and its view model is built
 * before connect(live) is called. After that, each step of showing, typing and submitting waits
 * with idleUntil on a flag in uiState rather than asserting at once.
 */
package com.zendevia.player.pager.livestreamplayer

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.zendevia.common.player.PlayerVersion
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.player.pager.livestreamplayer.internal.widget.question.presentation.QuestionViewModelV2
import com.zendevia.player.pager.livestreamplayer.internal.widget.question.questionFeatureScopeV2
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

/** The V2 question widget in a live screen: the host highlights a question on the channel, the viewer answers it. */
@RunWith(RobolectricTestRunner::class)
class QuestionWidgetTest {
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    @Test
    fun aHighlightedQuestionIsShownAndAnswered() {
        // email_required is false, and the test goes from the answer straight to isSent with no
        // e-mail call in between.
        val question = JSONObject("""{"interaction_type": "question", "id": "q1", "prompt": "Which colour?", "email_required": false}""")
        // highlighted_entities is left empty, so the only thing that points at q1 is the
        // highlight_entity pair, which names it by entity_id and entity_type.
        val data = liveData("wqu1", JSONObject().put("interactions", JSONArray().put(question)).put("highlighted_entities", JSONArray()), JSONArray(),
            "highlight_entity" to JSONObject().put("payload", JSONObject().put("entity_id", "q1").put("entity_type", "question")))
        startSdk(data).use {
            val live = liveScope("wqu1", PlayerVersion.V2)
            // Without this parent link, provideOrNull could not reach the bindings of the live
            // screen's scope.
            val widget = questionFeatureScopeV2().also { it.parentScope = live }
            // The scope hands back a factory, which is cast here, and the fresh ViewModelStore
            // keeps this view model to this test; a missing binding gives null and fails at the
            // cast.
            val questions = ViewModelProvider(ViewModelStore(), widget.provideOrNull(createKey("", QuestionViewModelV2::class.java),
                ParametersHolder()) as ViewModelProvider.Factory)[QuestionViewModelV2::class.java]
            connect(live)
            idleUntil { questions.uiState.value.isVisible }
            // Comparing pairs lets one assertion check both the prompt text and that the submit
            // button shows.
            assertEquals("Which colour?" to true, questions.uiState.value.questionPrompt to questions.uiState.value.isSubmitVisible)
            // The viewer taps the answer field (the keyboard shows), types and submits.
            questions.onKeyboardVisibilityChanged(true)
            questions.onAnswerChanged("Blue ")
            // Submit is clicked only once isSubmitEnable has turned true after the answer change.
            idleUntil { questions.uiState.value.isSubmitEnable }
            questions.onSubmitClicked()
            // Each poll also moves the Robolectric main looper 500 ms of fake time forward, so
            // delayed main-thread work can run before isSent is read again.
            idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); questions.uiState.value.isSent }
        }
    }
}
