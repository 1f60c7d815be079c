/*
 * Fetches a livestream's chat history over HTTP from two endpoints, one for public messages and
 * one for private messages, and parses each JSON body into ChatMessages. Requests either ask for
 * messages after a "since" offset or before an "until" offset. Each of the four Result-returning
 * fetch methods runs its request inside retryWithTimeout with the LoadConfig limits, parses on
 * Dispatchers.Default, and wraps everything in runCatching so any failure becomes a failed Result.
 * fetchMessagesUntil runs the public and then the private "until" fetch one after the other and
 * merges the two lists by elapsedTime; buildEndpoint builds every request path.
 */
package com.zendevia.player.pager.livestreamplayer.internal.restream

import android.content.Context
import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import com.zendevia.player.pager.livestreamplayer.internal.utils.retryWithTimeout
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.data.messages.LivestreamHistoryMessagesDeserializer
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.data.messages.LivestreamHistoryPrivateMessagesDeserializer
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessage
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File

/**
 * The HTTP client and the retry settings are the only state, and both are fixed at construction,
 * so separate calls share nothing else.
 */
internal class RestreamMessageLoader(
    internal val client: HttpClient,
    private val config: LoadConfig
) {
    /**
     * A getter that returns the private-message deserializer object; both private fetch methods
     * parse their JSON through it.
     */
    internal val privateMessageDeserializer
        get() = LivestreamHistoryPrivateMessagesDeserializer

    private val publicMessageDeserializer
        get() = LivestreamHistoryMessagesDeserializer
    /**
     * Configuration for message loading behavior
     */
    data class LoadConfig(
        val maxRetries: Int = 3,
        val initialRetryDelayMs: Long = 1000L,
        val requestTimeoutMs: Long = 15000L,
    )

    /**
     * Builds the "since" request for the private endpoint with the guest id and the format flag,
     * and returns the raw response body; the since value is sent in Double.toString form, so the
     * default 0.0 is sent as "0.0".
     */
    private suspend fun loadPrivateMessagesSince(
        livestreamId: String,
        since: Double = 0.0,
        guestId: String = ""
    ): String {
        val queryParameters =
            mutableMapOf<String, String>().apply {
                put(SINCE_KEY, since.toString())
                put(GUEST_ID, guestId)
                put(PRIVATE_MESSAGE_FORMAT, NON_MOBILE)
            }

        val httpRequest = HttpRequest.Builder(buildEndpoint(livestreamId, true))
            .method(HttpRequest.Method.GET)
            .queryParameters(queryParameters)
            .build()

        /**
         * Turning an error state into a thrown exception makes the enclosing retryWithTimeout
         * block fail; once that failure leaves the block, the caller's runCatching turns it into a
         * failed Result.
         */
        return when(val result = client.execute(httpRequest)) {
            is RequestState.Success -> result.value
            is RequestState.Error -> throw result.e
        }
    }

    /**
     * Same as the private loader, but it sends only the since parameter to the public endpoint.
     */
    private suspend fun loadPublicMessagesSince(
        livestreamId: String,
        since: Double = 0.0
    ): String {
        val queryParameters =
            mutableMapOf<String, String>().apply {
                put(SINCE_KEY, since.toString())
            }

        val httpRequest = HttpRequest.Builder(buildEndpoint(livestreamId))
            .method(HttpRequest.Method.GET)
            .queryParameters(queryParameters)
            .build()

        return when(val result = client.execute(httpRequest)) {
            is RequestState.Success -> result.value
            is RequestState.Error -> throw result.e
        }
    }

    /**
     * The two fetches run in sequence, not in parallel. A failed fetch counts as an empty list, so
     * an error on one side still returns the other side's messages, and the caller cannot tell a
     * failure from an empty history.
     */
    suspend fun fetchMessagesUntil(
        livestreamId: String,
        until: Double,
        guestId: String
    ): List<ChatMessage> {
        val publicChatMessages =
            fetchPublicMessagesUntil(livestreamId, until).getOrNull()?.entries
                ?: emptyList()
        val privateChatMessages =
            fetchPrivateMessagesUntil(livestreamId, until, guestId).getOrNull()?.entries
                ?: emptyList()
        // If either side is empty, that side has nothing to merge, so the other list is returned
        // as it is.
        if (privateChatMessages.isEmpty()) {
            return publicChatMessages
        }

        if (publicChatMessages.isEmpty()) {
            return privateChatMessages
        }

        val result = mutableListOf<ChatMessage>()
        var publicIndex = 0
        var privateIndex = 0
        // A two-pointer merge that keeps time order only if each input list is already sorted by
        // elapsedTime. On ties the public message goes first; for example, public [1, 4] and
        // private [2, 4] give 1, 2, public 4, private 4.
        while (publicIndex < publicChatMessages.size && privateIndex < privateChatMessages.size) {
            if (publicChatMessages[publicIndex].elapsedTime <= privateChatMessages[privateIndex].elapsedTime) {
                result.add(publicChatMessages[publicIndex])
                publicIndex++
            } else {
                result.add(privateChatMessages[privateIndex])
                privateIndex++
            }
        }

        // Only one of these two tail copies can add anything, because the loop ends as soon as one
        // list runs out.
        if (publicIndex < publicChatMessages.size) {
            result.addAll(publicChatMessages.subList(publicIndex, publicChatMessages.size))
        }

        if (privateIndex < privateChatMessages.size) {
            result.addAll(privateChatMessages.subList(privateIndex, privateChatMessages.size))
        }
        return result
    }


    /**
     * Retries and times out the private "since" request, then parses the body; network, timeout
     * and JSON errors all end up in the returned Result.
     */
    suspend fun fetchPrivateMessages(
        livestreamId: String,
        since: Double = 0.0,
        guestId: String = ""
    ): Result<ChatMessages> {
        return runCatching {
            val json = retryWithTimeout(
                timeoutMs = config.requestTimeoutMs,
                maxRetries = config.maxRetries,
                initialDelayMs = config.initialRetryDelayMs
            ) {
                loadPrivateMessagesSince(
                    livestreamId = livestreamId,
                    since = since,
                    guestId = guestId
                )
            }

            // JSON parsing runs on the Default dispatcher, away from the caller's context; a
            // malformed body makes JSONObject throw, and runCatching captures that.
            withContext(Dispatchers.Default) {
                privateMessageDeserializer.deserialize(JSONObject(json))
            }
        }
    }

    /**
     * Builds the request inside the retry block, so each attempt creates a fresh request with the
     * until, guest id and format parameters.
     */
    suspend fun fetchPrivateMessagesUntil(
        livestreamId: String,
        until: Double,
        guestId: String = ""
    ): Result<ChatMessages> {
        return runCatching {
            val json = retryWithTimeout(
                timeoutMs = config.requestTimeoutMs,
                maxRetries = config.maxRetries,
                initialDelayMs = config.initialRetryDelayMs
            )
            {
                val queryParameters =
                    mapOf(
                        UNTIL_KEY to until.toString(),
                        GUEST_ID to guestId,
                        PRIVATE_MESSAGE_FORMAT to NON_MOBILE
                    )

                val httpRequest = HttpRequest.Builder(buildEndpoint(livestreamId, true))
                    .method(HttpRequest.Method.GET)
                    .queryParameters(queryParameters)
                    .build()

                when (val result = client.execute(httpRequest)) {
                    is RequestState.Success -> result.value
                    is RequestState.Error -> throw result.e
                }
            }

            withContext(Dispatchers.Default) {
                privateMessageDeserializer.deserialize(JSONObject(json))
            }
        }
    }

    /**
     * The public counterpart of fetchPrivateMessages; it uses the public endpoint and deserializer
     * and sends no guest id.
     */
    suspend fun fetchPublicMessagesSince(
        livestreamId: String,
        since: Double = 0.0
    ): Result<ChatMessages> {
        return runCatching {
            val json = retryWithTimeout(
                timeoutMs = config.requestTimeoutMs,
                maxRetries = config.maxRetries,
                initialDelayMs = config.initialRetryDelayMs
            ) {
                loadPublicMessagesSince(
                    livestreamId = livestreamId,
                    since = since
                )
            }

            withContext(Dispatchers.Default) {
                publicMessageDeserializer.deserialize(JSONObject(json))
            }
        }
    }

    /**
     * until defaults to 0.0, which is sent as "0.0".
     */
    suspend fun fetchPublicMessagesUntil(
        livestreamId: String,
        until: Double = 0.0
    ): Result<ChatMessages> {

        return runCatching {
            val json = retryWithTimeout(
                timeoutMs = config.requestTimeoutMs,
                maxRetries = config.maxRetries,
                initialDelayMs = config.initialRetryDelayMs
            )
            {
                // Public "until" requests carry only the until parameter.
                val queryParameters =
                    mapOf(
                        UNTIL_KEY to until.toString()
                    )

                val httpRequest = HttpRequest.Builder(buildEndpoint(livestreamId))
                    .method(HttpRequest.Method.GET)
                    .queryParameters(queryParameters)
                    .build()

                when (val result = client.execute(httpRequest)) {
                    is RequestState.Success -> result.value
                    is RequestState.Error -> throw result.e
                }
            }

            withContext(Dispatchers.Default) {
                publicMessageDeserializer.deserialize(JSONObject(json))
            }
        }
    }

    companion object {
        /**
         * Read only by getLocalCacheDir.
         */
        private const val LIVESTREAM_MESSAGES_DIR = "livestream_messages"
        private const val SINCE_KEY = "since"
        private const val UNTIL_KEY = "until"
        private const val GUEST_ID = "guest_id"
        private const val PRIVATE_MESSAGE_FORMAT = "private_message_format"
        private const val NON_MOBILE = "non_mobile"

        /**
         * Uses the external cache directory when the context has one and falls back to the
         * internal cache directory when externalCacheDir is null.
         */
        private fun getLocalCacheDir(context: Context): File {
            return File(context.externalCacheDir ?: context.cacheDir, LIVESTREAM_MESSAGES_DIR)
        }

        /**
         * Produces a relative path; for example, livestreamId "abc" with isPrivate true gives
         * "/api/live_streams/abc/private_messages", and with the default false gives
         * "/api/live_streams/abc/messages". The id is appended as it is, with no encoding.
         */
        internal fun buildEndpoint(
            livestreamId: String,
            isPrivate: Boolean = false
        ): String {
            return buildString {
                append("/api/live_streams/")
                append(livestreamId)
                append("/")
                if (isPrivate) {
                    append("private_messages")
                } else {
                    append("messages")
                }
            }
        }
    }
}
