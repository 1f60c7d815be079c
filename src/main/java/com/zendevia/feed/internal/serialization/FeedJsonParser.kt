/*
 * Turns single JSON objects from a feed response into typed results: error objects become
 * ParsedFeedResult values and node objects become video or livestream models. FeedResponseParser
 * calls both methods. Gson and the logger come from the global DI scope through the two factories,
 * held in lazy holders read via value, so the lookups wait until a node is first parsed or logged.
 */
package com.zendevia.feed.internal.serialization

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.feed.internal.FeedNotFoundResult
import com.zendevia.feed.internal.ParsedFeedResult
import com.zendevia.feed.internal.UnknownResult
import com.zendevia.feed.internal.remote.model.LivestreamRemoteModel
import com.zendevia.feed.internal.remote.model.NodeRemoteModel
import com.zendevia.feed.internal.remote.model.VideoRemoteModel
import com.google.gson.JsonSyntaxException
import org.json.JSONException
import org.json.JSONObject

internal object FeedJsonParser {
    private val feedLoggerLazy = SynchronizedLazyImpl(FeedLoggerFactory(ParametersHolder()), null)
    private val gsonLazy = SynchronizedLazyImpl(GsonFactory(ParametersHolder()), null)

    /**
     * A FeedNotFoundError type maps to the shared FeedNotFoundResult; any other type gives
     * UnknownResult carrying the message, e.g. a blank or absent message gives
     * UnknownResult("Unknown").
     */
    fun parseFeedError(feedErrorObject: JSONObject): ParsedFeedResult {
        return when (feedErrorObject.optString("__typename")) {
            null -> UnknownResult("Unknown")
            "FeedNotFoundError" -> FeedNotFoundResult.instance
            else -> {
                val message = feedErrorObject.optString("message")
                UnknownResult(message.ifBlank { "Unknown" })
            }
        }
    }

    fun parseNode(nodeObject: JSONObject): NodeRemoteModel? {
        return try {
            when (val typeName = nodeObject.getString("__typename")) {
                "Video" -> gsonLazy.value.fromJson(
                    nodeObject.toString(),
                    VideoRemoteModel::class.java
                )
                "LiveStream" -> gsonLazy.value.fromJson(
                    nodeObject.toString(),
                    LivestreamRemoteModel::class.java
                )
                else -> {
                    feedLoggerLazy.value.e("Cannot deserialize unsupported node type: $typeName")
                    null
                }
            }
        } catch (e: JSONException) {
            // getString throws when __typename is absent; only this and Gson's syntax error become
            // null, and other exceptions reach the caller.
            feedLoggerLazy.value.e("Error reading type from JSON: $e")
            null
        } catch (e: JsonSyntaxException) {
            feedLoggerLazy.value.e("Error deserializing node: $e")
            null
        }
    }
}
