/*
 * Submits an answer to a question by refreshing the auth token, building JSON headers and body,
 * and POSTing them to an endpoint derived from the question id. The HTTP outcome is mapped to a
 * result type: success, an already-answered reply signalled by status 422, or a failure carrying
 * the error.
 */
package com.zendevia.player.common.widget.question.data.service

import com.zendevia.authentication.Authenticator
import com.zendevia.authentication.Token
import com.zendevia.common.Interaction
import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import com.zendevia.player.common.widget.question.data.model.QuestionInteractionResult

import org.json.JSONObject

internal class QuestionInteractionService(
    private val guestId: String,
    private val authenticator: Authenticator,
    private val httpClient: HttpClient,
) {

  suspend fun submitInteraction(
    question: Interaction.Question,
    value: String,
    email: String?
  ): QuestionInteractionResult {
    val token = authenticator.getRefreshedToken()
    // An invalid token fails right away without sending any request.
    if (!token.isValid) {
      return QuestionInteractionResult.Failed(
          Throwable("invalid Token")
      )
    }

    // The JSON content-type header is passed in for the token to build the final header map.
    val headers = token.buildHeaders(
        mapOf(
            KEY_CONTENT_TYPE to VALUE_CONTENT_TYPE_JSON
        )
    )

    // For guest "g1" answering "Yes" with no email, the body is {"guest_id":"g1","value":"Yes"},
    // and "email" is added only when it is non-null.
    val interactionInputBody = JSONObject()
    interactionInputBody.put("guest_id", guestId)
    interactionInputBody.put(KEY_VALUE, value)
    email?.let {
      interactionInputBody.put(KEY_EMAIL, email)
    }

    val httpRequest = HttpRequest.Builder(
        buildEndpoint(question.id)
    )
        .headers(headers)
        .body(interactionInputBody.toString())
        .useCache(false)
        .method(HttpRequest.Method.POST)
        .build()

    val state = httpClient.execute(httpRequest)
    // The when expression must cover every request state, so here those are success and error
    // only.
    return when (state) {
      is RequestState.Success -> QuestionInteractionResult.Success(question)
      is RequestState.Error -> {
        // The repository treats 422 as already answered, while any other error passes state.e on,
        // which becomes "Unknown error" upstream when it has no message.
        if (state.code == HTTP_ERROR_CODE_UNPROCESSABLE_ENTITY) {
          QuestionInteractionResult.AlreadyAnswered
        } else {
          QuestionInteractionResult.Failed(state.e)
        }
      }
    }
  }

  companion object {
    private const val KEY_CONTENT_TYPE = "Content-Type"
    private const val VALUE_CONTENT_TYPE_JSON = "application/json"
    private const val KEY_VALUE = "value"
    private const val KEY_EMAIL = "email"
    private const val HTTP_ERROR_CODE_UNPROCESSABLE_ENTITY = 422

    /**
     * For id "q1" this gives "/api/interactions/q1/submit_response", a relative path.
     */
    private fun buildEndpoint(interactionId: String) =
        "/api/interactions/$interactionId/submit_response"
  }
}
