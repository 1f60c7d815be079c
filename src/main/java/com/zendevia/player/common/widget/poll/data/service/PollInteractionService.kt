/*
 * Turns a poll vote or a tally request into an authenticated HTTP call and maps the reply to a
 * result type instead of throwing. Both methods refresh the token first and return Failed at once
 * when it is invalid. Both rebuild the poll from the returned tally through withTally, which runs
 * inside runCatching, so a body that cannot be parsed also ends as Failed.
 */
package com.zendevia.player.common.widget.poll.data.service

import com.zendevia.authentication.Authenticator
import com.zendevia.common.Interaction
import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import com.zendevia.player.common.widget.poll.data.model.PollSubmitResult
import com.zendevia.player.common.widget.poll.data.model.PollTallyFetchResult
import org.json.JSONObject

/**
 * A poll on the interaction API: a vote is a response to the interaction (POST
 * /api/interactions/{id}/submit_response, 422 when this guest already voted), and the votes so far
 * are its tally (GET /api/interactions/{id}/tally). Both answer with the tally:
 * {"total": n, "options": [{"text": ..., "tally": n}, ...]}.
 */
class PollInteractionService internal constructor(
    private val guestId: String,
    private val authenticator: Authenticator,
    private val httpClient: HttpClient,
) {

    suspend fun submitInteraction(poll: Interaction.Poll, selectedOption: String): PollSubmitResult {
        val token = authenticator.getRefreshedToken()
        if (!token.isValid) return PollSubmitResult.Failed(Throwable("invalid Token"))
        // The guest id sent with the vote is the identity the 422 already-voted answer below
        // refers to.
        val body = JSONObject().put("guest_id", guestId).put("value", selectedOption)
        val request = HttpRequest.Builder("/api/interactions/${poll.id}/submit_response")
            .headers(token.buildHeaders(mapOf("Content-Type" to "application/json")))
            .body(body.toString())
            .useCache(false)
            .method(HttpRequest.Method.POST)
            .build()
        // Only a 422 becomes AlreadyAnswered; any other error keeps its exception in Failed.
        return when (val state = httpClient.execute(request)) {
            is RequestState.Success -> runCatching { PollSubmitResult.Success(poll.withTally(state.value)) }
                .getOrElse { PollSubmitResult.Failed(it) }
            is RequestState.Error ->
                if (state.code == HTTP_UNPROCESSABLE_ENTITY) PollSubmitResult.AlreadyAnswered else PollSubmitResult.Failed(state.e)
        }
    }

    suspend fun fetchTally(poll: Interaction.Poll): PollTallyFetchResult {
        val token = authenticator.getRefreshedToken()
        if (!token.isValid) return PollTallyFetchResult.Failed(Throwable("invalid Token"))
        val request = HttpRequest.Builder("/api/interactions/${poll.id}/tally")
            .headers(token.buildHeaders(emptyMap()))
            .useCache(false)
            .method(HttpRequest.Method.GET)
            .build()
        return when (val state = httpClient.execute(request)) {
            is RequestState.Success -> runCatching { PollTallyFetchResult.Success(poll.withTally(state.value)) }
                .getOrElse { PollTallyFetchResult.Failed(it) }
            is RequestState.Error -> PollTallyFetchResult.Failed(state.e)
        }
    }

    /** The poll with the counts of [json]; an option the tally does not name has 0. */
    private fun Interaction.Poll.withTally(json: String): Interaction.Poll {
        val tally = JSONObject(json)
        // A missing options array gives an empty map. An entry lacking tally counts 0 through
        // optInt, while one lacking text throws from getString. If two entries share a text,
        // associate keeps the later count.
        val counts = tally.optJSONArray("options")?.let { options ->
            (0 until options.length()).associate { i ->
                options.getJSONObject(i).let { it.getString("text") to it.optInt("tally") }
            }
        }.orEmpty()
        // total falls back to the sum of the parsed counts when the body has none; for example,
        // tallies 3 and 4 with no total give 7. Tally entries whose text matches no option of the
        // poll add to that sum but to no option.
        return copy(
            total = tally.optInt("total", counts.values.sum()),
            options = options.map { it.copy(tally = counts[it.text] ?: 0) },
        )
    }

    private companion object {
        const val HTTP_UNPROCESSABLE_ENTITY = 422
    }
}
