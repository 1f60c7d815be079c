/*
 * Covers three network pieces without Robolectric. The first is the text output of the GraphQL
 * query builder. The second is the error result HttpClient gets from a local test backend. The
 * third is the websocket client's join, push and refusal on a channel topic. The backend is set up
 * by the JSON passed to Backend.start, here including a list of topics that refuse joins. use
 * closes it at the end of each test.
 */
package com.zendevia.network

import backend.Backend
import com.zendevia.gql.gqlParamOf
import com.zendevia.gql.gqlQuery
import com.zendevia.gql.toParam
import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import com.zendevia.network.websocket.WebSocketClientFactory
import com.zendevia.network.websocket.WebSocketConfig
import com.zendevia.network.websocket.WebSocketConnectResult
import com.zendevia.network.websocket.WebSocketMessage
import com.zendevia.network.websocket.WebSocketSendMessageResult
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class NetworkTest {
    @Test
    fun gqlQueryNestsFieldsWithTypedParametersAndUnions() {
        val query = gqlQuery {
            field("feed", gqlParamOf("id" toParam "f1", "first" toParam 10, "live" toParam true)) {
                field("node") {
                    union {
                        field("Video") { field("caption") }
                        field("LiveStream") { field("status") }
                    }
                }
            }
        }.makeQueryString()
        // Parameters keep their order and type: strings are quoted, while numbers and booleans are
        // not. Each union branch becomes an "... on Type" fragment with __typename placed before
        // its fields.
        assertEquals(
            " query { feed(id: \"f1\", first: 10, live: true) { node { " +
                "... on Video { __typename caption } ... on LiveStream { __typename status } } } }",
            query,
        )
    }

    @Test
    fun httpErrorsCarryTheAnswerBody() {
        Backend.start(JSONObject()).use { backend ->
            val state = HttpClient(backend.url()).execute(HttpRequest.Builder("/api/feature_flags").build())
            assertTrue(state is RequestState.Error)
            // The error message is the raw body of the failed response, the JSON text exactly as
            // the server sent it.
            assertEquals("{\"error\":\"oauth_app_uid missing\"}", (state as RequestState.Error).message)
        }
    }

    @Test
    fun phoenixChannelJoinsPushesAndIsRefusedOnAClosedTopic() {
        Backend.start(JSONObject().put("closed_topics", JSONArray().put("live_stream:closed"))).use { backend ->
            val config = WebSocketConfig("test", backend.url().replace("http", "ws") + "/socket/websocket", false)
            val client = WebSocketClientFactory.create(config, "live_stream:1")
            runBlocking {
                assertEquals(WebSocketConnectResult.Success, client.connect(mapOf("guest_id" to "g")))
                // A second connect on a client that is already connected reports AlreadyConnected
                // instead of joining again.
                assertEquals(WebSocketConnectResult.AlreadyConnected, client.connect(emptyMap()))
                val sent = client.sendMessage(WebSocketMessage("send_message", mapOf("text" to "hi"), null))
                // The reply to the push carries the pushed text back in its payload.
                assertEquals("hi", (sent as WebSocketSendMessageResult.Success).response.payload["text"])
                val refused = WebSocketClientFactory.create(config, "live_stream:closed").connect(emptyMap())
                // A topic listed in closed_topics refuses the join. The refusal surfaces as a
                // ConnectionError whose error status is "error".
                assertEquals("error", (refused as WebSocketConnectResult.Failure.ConnectionError).error.status)
            }
            // disconnect is a plain call, made after runBlocking has returned and every push has
            // had its reply.
            client.disconnect()
        }
    }
}
