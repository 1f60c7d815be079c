/*
 * Tests the remote feed data source and the element mapper against a stubbed backend. A data
 * source is resolved from the global scope for each FeedResource, which is passed as a DI
 * parameter. fetchPage asks for the first page of a given size, and fetchNextPage continues from
 * the kept cursor. End of feed, not found and errors come back as their own result objects, and
 * the mapper turns each returned node into a Video, a Livestream or null.
 */
package com.zendevia.feed

import com.zendevia.common.feed.FeedResource
import com.zendevia.common.feed.Livestream
import com.zendevia.common.feed.Video
import com.zendevia.common.livestream.LivestreamStatus
import com.zendevia.common.product.CurrencyCode
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.DiParameter
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.feed.internal.remote.EndOfFeedResponse
import com.zendevia.feed.internal.remote.ErrorResult
import com.zendevia.feed.internal.remote.FeedPageResult
import com.zendevia.feed.internal.remote.FeedRemoteDataSource
import com.zendevia.feed.internal.remote.NotFoundResponse
import com.zendevia.feed.internal.remote.mapper.FeedElementMapper
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.startSdk
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeedPagingTest {
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    /**
     * A video node with h264 and HEVC files, a poll, an interaction of type Quiz, and one product
     * whose externalId differs from its id.
     */
    private fun video(id: String) = JSONObject("""{"__typename":"Video","id":"$id","caption":"Video $id","thumbnailUrl":"https://cdn.example/$id.jpg",
        "videoPosters":[],"videoFiles":[{"format":"h264","fileUrl":"https://cdn.example/$id.mp4"},{"format":"hevc","fileUrl":"https://cdn.example/$id.hevc.mp4"}],
        "width":720,"height":1280,"duration":30.0,"share":{"shareLink":"https://fw.tv/?fw_video=$id"},"requiresAccessCode":false,
        "engagementUrl":"","hashtags":["spring"],"subtitles":[],
        "interactions":[{"__typename":"Poll","id":"p1","prompt":"Like it?","options":[{"text":"Yes"},{"text":"No"}]},{"__typename":"Quiz","id":"q"}],
        "products":[{"externalId":"ext-1","id":"pr1","name":"Shoe","currency":"USD","options":[],"images":[],"hidePrice":false,
          "businessStore":{"id":"b1","name":"Store"},"units":[{"id":"u1","price":{"amount":49.5,"currencyCode":"USD"},"options":[]}]}]}""")

    /**
     * A livestream node with the given status, whose trailer is a video node with the id
     * $id-trailer.
     */
    private fun livestream(id: String, status: String) = JSONObject("""{"__typename":"LiveStream","id":"$id","caption":"Live $id","status":"$status",
        "playbackUrl":"https://live.example/$id.m3u8","share":{"shareLink":null},"products":[],"providerInfo":{"name":"IVS"},
        "subtitles":[],"keyMoments":[],"requiresAccessCode":false,"replayEnabled":true,"startedAt":"2026-12-01T10:00:00Z"}""")
        .put("trailer", video("$id-trailer"))

    /**
     * The resource reaches the data source's factory as an unqualified DI parameter.
     */
    private fun source(resource: FeedResource): FeedRemoteDataSource =
        GlobalDiScope.provide(createKey("", FeedRemoteDataSource::class.java), ParametersHolder(listOf(DiParameter(resource, ""))))!!

    @Test
    fun channelFeedPagesThroughTheBackendIntoFeedElements() {
        // ch1 holds three nodes, so a page size of 2 splits it into pages of 2 and 1; empty holds
        // none.
        val feeds = JSONObject()
            .put("channel:ch1", JSONArray().put(video("v1")).put(livestream("l1", "EXPIRED")).put(livestream("l2", "ACTIVE")))
            .put("channel:empty", JSONArray())
        // feed_variant is the variant the backend reports, which the mapper copies onto each
        // video.
        startSdk(JSONObject().put("feeds", feeds).put("feed_variant", "trending")).use { backend ->
            val mapper = GlobalDiScope.provide(createKey("", FeedElementMapper::class.java), ParametersHolder())!!
            val feed = source(FeedResource.Channel("ch1"))

            // The first page of size 2 returns v1 and l1, leaving l2 for the next page.
            val first = runBlocking { feed.fetchPage(2) } as FeedPageResult
            assertEquals(2, first.nodes.size)
            assertEquals("2", first.nextCursor)
            val video = mapper.map(first.nodes[0], first.feedResource, first.variant) as Video
            assertEquals("v1", video.id)
            assertEquals("trending", video.variant)
            // Below API 36 the HEVC file is preferred.
            assertEquals("https://cdn.example/v1.hevc.mp4", video.playbackUrl)
            assertEquals(CurrencyCode.USD, video.products.single().units.single().price.currencyCode)
            // The product's id is taken from externalId, not from id.
            assertEquals("ext-1", video.products.single().id)
            // The interaction of an unknown type is dropped.
            assertEquals(listOf("p1"), video.interactions.map { it.id })
            // An expired livestream is no feed element.
            assertNull(mapper.map(first.nodes[1], first.feedResource, first.variant))

            // fetchNextPage continues from the first page's cursor and returns the one node left.
            val second = runBlocking { feed.fetchNextPage(2) } as FeedPageResult
            val live = mapper.map(second.nodes.single(), second.feedResource, second.variant) as Livestream
            assertEquals(LivestreamStatus.ACTIVE, live.status)
            assertEquals("l2-trailer", live.trailer.id)
            // The query in the request body names the channel feed.
            assertTrue(backend.received().last().body.readUtf8().contains("feed(id: \"channel:ch1\")"))

            // The last page had no next one: no request is made.
            val requests = backend.received().size
            // With no next cursor the data source answers EndOfFeedResponse without making a
            // request.
            assertEquals(EndOfFeedResponse, runBlocking { feed.fetchNextPage(2) })
            assertEquals(requests, backend.received().size)

            // A feed with no nodes ends at once, and a playlist the backend does not know gives
            // NotFoundResponse.
            assertEquals(EndOfFeedResponse, runBlocking { source(FeedResource.Channel("empty")).fetchPage(2) })
            assertEquals(NotFoundResponse, runBlocking { source(FeedResource.Playlist("ch1", "none")).fetchPage(2) })
        }
    }

    @Test
    fun singleContentAndFailures() {
        // The backend serves v9 as single content.
        startSdk(JSONObject().put("content", JSONObject().put("v9", video("v9")))).use { backend ->
            val single = runBlocking { source(FeedResource.SingleContent("v9")).fetchPage(5) } as FeedPageResult
            assertEquals(1, single.nodes.size)
            // Single content has no further page.
            assertNull(single.nextCursor)
            // Once the backend is closed, a fetch comes back as an ErrorResult.
            backend.close()
            assertTrue(runBlocking { source(FeedResource.Discovery).fetchPage(5) } is ErrorResult)
        }
    }
}
