/*
 * Checks network-backed widget services against backend data seeded through startSdk, reading each
 * service from GlobalDiScope and inspecting the requests the backend received. The gateway test
 * walks GatewayViewModel through an empty code, a wrong code, the right code and a video with no
 * code. It shows that the unlock is held by the shared GatewayRepository, so a later page for the
 * same video starts unlocked. The interaction test submits a question answer and a trivia answer
 * twice each and expects the second submission of each to be refused.
 */
package com.zendevia.player.common.widget

import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.common.widget.gateway.domain.GatewayRepository
import com.zendevia.player.common.widget.gateway.presentation.GatewayViewModel
import com.zendevia.player.common.widget.gateway.presentation.GatewayViewModel.UiState
import com.zendevia.player.playUntil
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.startSdk
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import kotlinx.coroutines.runBlocking
import com.zendevia.common.Interaction
import com.zendevia.player.common.widget.question.data.model.QuestionInteractionResult
import com.zendevia.player.common.widget.question.data.service.QuestionInteractionService
import com.zendevia.player.common.widget.triviagiveaway.data.model.TriviaGiveawayInteractionResult
import com.zendevia.player.common.widget.triviagiveaway.data.service.TriviaGiveawayInteractionService
import com.zendevia.player.common.widget.triviagiveaway.domain.TriviaGiveawayEventsRepository
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WidgetServicesTest {
    @After
    fun clearSetting() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    @Test
    fun accessCodeUnlocksTheVideoOnceForEveryPage() {
        // Only v1 has an access code, 1234; the backend holds no code for v2.
        startSdk(JSONObject().put("access_codes", JSONObject().put("v1", "1234"))).use { backend ->
            val repository = GlobalDiScope.provide(createKey("", GatewayRepository::class.java), ParametersHolder())!!
            val pip = GlobalDiScope.provide(createKey("", PipObservable::class.java), ParametersHolder())!!
            val page = GatewayViewModel("embed", "v1", repository, pip)
            // A new page for a locked video starts Locked, not in picture-in-picture.
            assertEquals(UiState.Locked(isPip = false), page.uiState.value)

            // An empty code is rejected at once, with no Checking state and no request, as the
            // path list below confirms.
            page.onEnterClicked("")
            assertEquals(UiState.Error.WrongPassword, page.uiState.value)
            // A non-empty code goes to the server, so the state passes through Checking; playUntil
            // waits until it has settled.
            page.onEnterClicked("9999")
            playUntil { page.uiState.value != UiState.Checking }
            assertEquals(UiState.Error.WrongPassword, page.uiState.value)
            page.onEnterClicked("1234")
            playUntil { page.uiState.value != UiState.Checking }
            assertEquals(UiState.Unlocked(wasUnlockedBefore = false), page.uiState.value)
            // Expects exactly two access requests, in order, each carrying the code as the
            // access_code query parameter. The empty attempt does not appear. Paths are filtered
            // to /api/videos/ to leave out other SDK traffic.
            assertEquals(
                listOf("/api/videos/v1/access?access_code=9999", "/api/videos/v1/access?access_code=1234"),
                backend.received().map { it.path }.filter { it!!.startsWith("/api/videos/") },
            )
            // another page of the same video opens unlocked; a video the server knows no code for fails apart
            assertEquals(UiState.Unlocked(wasUnlockedBefore = true), GatewayViewModel("embed", "v1", repository, pip).uiState.value)
            // v2 has no code on the server, so even 1234 ends in UnknownError rather than
            // WrongPassword.
            val other = GatewayViewModel("embed", "v2", repository, pip)
            other.onEnterClicked("1234")
            playUntil { other.uiState.value != UiState.Checking }
            assertEquals(UiState.Error.UnknownError, other.uiState.value)
        }
    }

    @Test
    fun questionAndTriviaAnswersAreTakenOncePerGuest() {
        startSdk(JSONObject()).use { backend ->
            val questions = GlobalDiScope.provide(createKey("", QuestionInteractionService::class.java), ParametersHolder())!!
            val question = Interaction.Question("q1", "Which colour?", isEmailRequired = false)
            // The second submission uses a different answer and is still refused as
            // AlreadyAnswered.
            assertEquals(QuestionInteractionResult.Success(question), runBlocking { questions.submitInteraction(question, "blue", null) })
            assertEquals(QuestionInteractionResult.AlreadyAnswered, runBlocking { questions.submitInteraction(question, "red", null) })

            val service = GlobalDiScope.provide(createKey("", TriviaGiveawayInteractionService::class.java), ParametersHolder())!!
            // A single answer, "blue", for set-1; the same list is sent twice for giveaway g1.
            val answers = listOf(TriviaGiveawayEventsRepository.SendAnswer("set-1", "blue"))
            val first = runBlocking { service.submitInteraction("g1", answers, "a@b.c", "Ann") }
            assertEquals(TriviaGiveawayInteractionResult.Success("g1"), first)
            val again = runBlocking { service.submitInteraction("g1", answers, "a@b.c", "Ann") }
            assertEquals(TriviaGiveawayInteractionResult.AlreadyAnswered, again)
            // Reads the body of the last submit_response request for g1 and checks that it carries
            // the answer text and a non-blank guest_id.
            val sent = JSONObject(backend.received().last { it.path == "/api/interactions/g1/submit_response" }.body.readUtf8())
            assertEquals("blue", sent.getJSONArray("answers").getJSONObject(0).getString("answer"))
            assertTrue(sent.getString("guest_id").isNotBlank())
        }
    }
}
