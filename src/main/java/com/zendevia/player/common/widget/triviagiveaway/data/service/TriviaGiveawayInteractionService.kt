/*
 * Submits a user's trivia giveaway answers, email and optional name to the backend as one JSON
 * POST and maps the HTTP outcome to a TriviaGiveawayInteractionResult. submitInteraction first
 * refreshes the auth token, then builds headers from it, puts the guest id and answers into the
 * body, and sends the request with caching off. A 422 error is read as the guest having already
 * answered.
 */
package com.zendevia.player.common.widget.triviagiveaway.data.service

import com.zendevia.authentication.Authenticator
import com.zendevia.authentication.Token
import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import com.zendevia.player.common.widget.triviagiveaway.data.model.TriviaGiveawayInteractionResult
import com.zendevia.player.common.widget.triviagiveaway.domain.TriviaGiveawayEventsRepository
import org.json.JSONArray
import org.json.JSONObject

internal class TriviaGiveawayInteractionService(
    private val guestId: String,
    private val authenticator: Authenticator,
    private val httpClient: HttpClient,
) {

    suspend fun submitInteraction(
        id: String,
        answers: List<TriviaGiveawayEventsRepository.SendAnswer>,
        email: String,
        name: String?,
    ): TriviaGiveawayInteractionResult {
        val token = authenticator.getRefreshedToken()

        // An invalid token ends the call before any request is built, returning Failure rather
        // than throwing.
        if (!token.isValid) {
            return TriviaGiveawayInteractionResult.Failure(Throwable("invalid Token"))
        }
        val headers =
            token.buildHeaders(extraHeaders = mapOf(KEY_CONTENT_TYPE to VALUE_CONTENT_TYPE_JSON))

        val answersJsonArray = JSONArray()

        // Each answer becomes one object in list order, so two answers yield two
        // option_set_id/answer objects; an empty list sends an empty array.
        answers.forEach { answer ->
            val optionSet = JSONObject()
            optionSet.put(KEY_OPTION_SET_ID, answer.optionSetId)
            optionSet.put(KEY_ANSWER, answer.answer)

            answersJsonArray.put(optionSet)
        }

        val body = JSONObject().also { body ->
            body.put("guest_id", guestId)
            body.put(KEY_ANSWERS, answersJsonArray)
            body.put(KEY_EMAIL, email)
            // With org.json, putting a null value removes the key, so a null name is left out of
            // the body.
            body.put(KEY_NAME, name)
        }

        val request = HttpRequest.Builder(buildEndpoint(id))
            .headers(headers)
            .body(body.toString())
            .useCache(false)
            .method(HttpRequest.Method.POST)
            .build()
        // Only HTTP 422 maps to AlreadyAnswered; any other error passes on the client's exception
        // as Failure, and Success carries the submitted id, not response content.
        return when (val result = httpClient.execute(request)) {
            is RequestState.Error -> {
                if (result.code == HTTP_ERROR_CODE_UNPROCESSABLE_ENTITY) {
                    TriviaGiveawayInteractionResult.AlreadyAnswered
                } else {
                    TriviaGiveawayInteractionResult.Failure(result.e)
                }
            }

            is RequestState.Success -> TriviaGiveawayInteractionResult.Success(id)
        }
    }

    private companion object {
        const val HTTP_ERROR_CODE_UNPROCESSABLE_ENTITY = 422
        const val KEY_CONTENT_TYPE = "Content-Type"
        const val KEY_ANSWERS = "answers"
        const val KEY_OPTION_SET_ID = "option_set_id"
        const val KEY_ANSWER = "answer"
        const val KEY_EMAIL = "email"
        const val KEY_NAME = "name"
        const val VALUE_CONTENT_TYPE_JSON = "application/json"

        /**
         * The id is inserted as given, with no escaping.
         */
        private fun buildEndpoint(id: String): String {
            return "/api/interactions/$id/submit_response"
        }
    }
}
