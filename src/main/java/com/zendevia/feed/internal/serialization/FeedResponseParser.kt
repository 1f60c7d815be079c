/*
 * Classifies a raw feed response string into one ParsedFeedResult. parseFeedResponse picks the
 * first known field under data and either returns directly for dynamic content, single video or
 * error fields, or hands the feed object to parseFeedData. The two private page parsers share the
 * same paging, node and variant rules and pass each node and error object to FeedJsonParser. A
 * missing required field surfaces as JSONException from org.json rather than as a result value.
 */
package com.zendevia.feed.internal.serialization

import com.zendevia.common.feed.FeedResource
import com.zendevia.feed.internal.BadDynamicContentFeedResult
import com.zendevia.feed.internal.EmptyFeedResult
import com.zendevia.feed.internal.EmptyJsonFeedResult
import com.zendevia.feed.internal.FeedNotFoundResult
import com.zendevia.feed.internal.ParsedFeedResult
import com.zendevia.feed.internal.FeedSuccessResult
import com.zendevia.feed.internal.UnknownResponseResult
import com.zendevia.feed.internal.UnsupportedFeedResult
import com.zendevia.feed.internal.WrongQueryResult
import com.zendevia.feed.internal.remote.model.NodeRemoteModel
import com.zendevia.utility.json.iterator
import org.json.JSONObject

internal object FeedResponseParser {
    fun parseFeedResponse(
        jsonString: String,
        feedResource: FeedResource,
    ): ParsedFeedResult {
        // Only a zero-length string is caught here; any other text that isn't a JSON object makes
        // the JSONObject constructor throw JSONException, which nothing in this object catches.
        if (jsonString.isEmpty()) {
            return EmptyJsonFeedResult.instance
        }
        val rootObject = JSONObject(jsonString)
        return when {
            // data is tested before errors, so a response carrying both is parsed as data.
            rootObject.has("data") -> {
                val dataObject = rootObject.getJSONObject("data")
                // Checks run in this order and the first key present wins; the six feed field
                // names share parseFeedData, while the remaining branches return from
                // parseFeedResponse directly.
                val feedFieldName = when {
                    dataObject.has("createDiscoverFeed") -> "createDiscoverFeed"
                    dataObject.has("createChannelPersonalizedFeed") -> "createChannelPersonalizedFeed"
                    dataObject.has("createChannelPlaylistFeed") -> "createChannelPlaylistFeed"
                    dataObject.has("createShareFeed") -> "createShareFeed"
                    dataObject.has("createChannelHashtagFeed") -> "createChannelHashtagFeed"
                    dataObject.has("createChannelProductExtIdFeed") -> "createChannelProductExtIdFeed"
                    dataObject.has("feed") -> "feed"
                    dataObject.has("dynamicContentFeed") -> {
                        val feedObject = dataObject.getJSONObject("dynamicContentFeed")
                        // A missing __typename throws; the three error types become results
                        // through FeedJsonParser.parseFeedError and any other type is
                        // UnsupportedFeedResult.
                        return when (feedObject.getString("__typename")) {
                            "DynamicContentFeedItemConnection" -> {
                                parseDynamicContentFeed(
                                    dynamicContentFeed = feedObject,
                                    feedResource = feedResource
                                )
                            }
                            "DynamicContentBadConfigError",
                            "DynamicContentBadValueError",
                            "ChannelNotFoundError" -> FeedJsonParser.parseFeedError(feedObject)
                            else -> UnsupportedFeedResult.instance
                        }
                    }
                    dataObject.has("videoOrLiveStream") -> {
                        val videoOrLiveStream = dataObject.getJSONObject("videoOrLiveStream")
                        // Wraps one node as a page with no cursor; if the node can't be parsed the
                        // list is empty but the result is still a success.
                        return FeedSuccessResult(
                            feedId = "",
                            nextCursor = null,
                            nodes = listOfNotNull(
                                FeedJsonParser.parseNode(videoOrLiveStream)
                            ),
                            feedResource = feedResource,
                            variant = "",
                        )
                    }
                    dataObject.has("error") -> {
                        val feedErrorObject = dataObject.getJSONObject("error")
                        return FeedJsonParser.parseFeedError(feedErrorObject)
                    }
                    else -> return UnsupportedFeedResult.instance
                }
                val feedObject = dataObject.getJSONObject(feedFieldName)
                parseFeedData(
                    feedObject = feedObject,
                    feedResource = feedResource
                )
            }

            rootObject.has("errors") -> {
                // Passes the raw JSON text of the errors value, whether array or object.
                WrongQueryResult(rootObject.get("errors").toString())
            }

            else -> UnknownResponseResult.instance
        }
    }

    private fun parseDynamicContentFeed(
        dynamicContentFeed: JSONObject,
        feedResource: FeedResource,
    ): ParsedFeedResult {
        if (dynamicContentFeed.getString("__typename") != "DynamicContentFeedItemConnection") {
            return BadDynamicContentFeedResult.instance
        }
        val pageInfo = dynamicContentFeed.getJSONObject("pageInfo")
        // hasNextPage defaults to false, so a missing flag means the last page; the cursor is kept
        // only for a next page, e.g. hasNextPage true with endCursor "abc" gives nextCursor "abc",
        // while false gives null.
        val hasNextPage = pageInfo.optBoolean("hasNextPage", false)
        val nextPageCursor = if (hasNextPage) pageInfo.optString("endCursor") else null
        val isLastPage = !hasNextPage
        val edges = dynamicContentFeed.getJSONArray("edges")
        // Only a last page with no edges is empty; a page that has a next page but no edges still
        // returns FeedSuccessResult with no nodes and the cursor.
        if (isLastPage && edges.length() <= 0) {
            return EmptyFeedResult.instance
        }
        val nodes = ArrayList<NodeRemoteModel>()
        // Edges without a node object and nodes parseNode rejects are dropped, so 3 edges where
        // one lacks node and one is an unsupported type yield 1 node.
        edges.iterator().forEach { edgeObject ->
            val nodeObject = edgeObject.optJSONObject("node") ?: return@forEach
            FeedJsonParser.parseNode(nodeObject)?.let { nodes.add(it) }
        }
        // The variant of the last edge is used for the whole page
        var variant = ""
        // Reads variant from every edge, including those whose node was dropped, and getString
        // throws if any edge lacks it; with no edges the variant keeps its initial value.
        edges.iterator().forEach { edgeObject ->
            variant = edgeObject.getString("variant")
        }
        return FeedSuccessResult(
            feedId = "",
            nextCursor = nextPageCursor,
            nodes = nodes,
            feedResource = feedResource,
            variant = variant,
        )
    }

    private fun parseFeedData(
        feedObject: JSONObject,
        feedResource: FeedResource,
    ): ParsedFeedResult {
        // The FeedNotFoundError check comes first because each get call below throws JSONException
        // when its field is missing.
        if (feedObject.has("__typename") && feedObject.getString("__typename") == "FeedNotFoundError") {
            return FeedNotFoundResult.instance
        }
        val feedId = feedObject.getString("id")
        val itemsConnection = feedObject.getJSONObject("itemsConnection")
        val pageInfo = itemsConnection.getJSONObject("pageInfo")
        // Paging, emptiness, node and variant rules match parseDynamicContentFeed; only feedId
        // differs, taken from the feed's id.
        val hasNextPage = pageInfo.optBoolean("hasNextPage", false)
        val nextPageCursor = if (hasNextPage) pageInfo.optString("endCursor") else null
        val isLastPage = !hasNextPage
        val edges = itemsConnection.getJSONArray("edges")
        if (isLastPage && edges.length() <= 0) {
            return EmptyFeedResult.instance
        }
        val nodes = ArrayList<NodeRemoteModel>()
        edges.iterator().forEach { edgeObject ->
            val nodeObject = edgeObject.optJSONObject("node") ?: return@forEach
            FeedJsonParser.parseNode(nodeObject)?.let { nodes.add(it) }
        }
        // The variant of the last edge is used for the whole page
        var variant = ""
        edges.iterator().forEach { edgeObject ->
            variant = edgeObject.getString("variant")
        }
        return FeedSuccessResult(
            feedId = feedId,
            nextCursor = nextPageCursor,
            nodes = nodes,
            feedResource = feedResource,
            variant = variant,
        )
    }
}
