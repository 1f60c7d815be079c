/*
 * Tests FeedRepository over a stubbed backend. It loads channel pages, places ads from the VAST
 * tag at the configured positions, follows a livestream's light channel, appends later pages and
 * reports the end of the feed. Each repository comes from its own feed scope registered in the
 * global graph. Its elements are read from the feedElements state after each suspend call returns.
 */
package com.zendevia.feed

import com.zendevia.channelconn.lightChannelConnectorScopedModule
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.feed.Livestream
import com.zendevia.common.livestream.LivestreamStatus
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.scope
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.idleUntil
import com.zendevia.sdk.startSdk
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeedRepositoryTest {
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    /**
     * A bare video node with one h264 file and no products or interactions.
     */
    private fun video(id: String) = JSONObject("""{"__typename":"Video","id":"$id","caption":"Video $id","thumbnailUrl":"","videoPosters":[],
        "videoFiles":[{"format":"h264","fileUrl":"https://cdn.example/$id.mp4"}],"width":720,"height":1280,"duration":30.0,
        "share":{"shareLink":null},"requiresAccessCode":false,"engagementUrl":"","hashtags":[],"subtitles":[],"interactions":[],"products":[]}""")

    /**
     * An active livestream node that the light channel below later marks as completed with a
     * replay.
     */
    private val live = JSONObject("""{"__typename":"LiveStream","id":"l1","caption":"Live","status":"ACTIVE","playbackUrl":"https://live.example/l1.m3u8",
        "share":{"shareLink":null},"products":[],"providerInfo":{"name":"IVS"},"subtitles":[],"keyMoments":[],"requiresAccessCode":false,
        "replayEnabled":true,"startedAt":"2026-12-01T10:00:00Z"}""").put("trailer", video("l1-trailer"))

    /**
     * One in-feed ad whose id ad-1 becomes the element id the test expects at position 1.
     */
    private val ad = """<VAST version="3.0"><Ad id="ad-1"><InLine><AdTitle>Sale</AdTitle><Creatives><Creative><Linear><Duration>00:00:15</Duration>
        <MediaFiles><MediaFile type="video/mp4" width="720" height="1280">https://cdn.example/ad.mp4</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>"""

    /** A feed's scope as the feed views build it: its resource, embed id and light channel connector, bound in the SDK's graph. */
    private fun repository(resource: FeedResource): FeedRepository {
        // The scope supplies what the repository resolves: the resource, the embed id and the
        // light channel connector.
        val feedScope = scope {
            it.parentScope = GlobalDiScope
            it.module { singleProvide<FeedResource> { resource }; singleProvide("embedInstanceId") { "embed-1" } }
            it.module(lightChannelConnectorScopedModule)
            it.module(feedServiceScopedModule)
        }
        // Registered in the global scope before the repository is resolved from it.
        GlobalDiScope.register(feedScope)
        return feedScope.provide(createKey("", FeedRepository::class.java), ParametersHolder())!!
    }

    @Test
    fun feedLoadsWithItsAdAndHearsItsLivestreamsStatus() {
        // 26 nodes in all: v1, l1, v2, then v3 to v25.
        val feeds = JSONObject().put("channel:ch1", JSONArray().put(video("v1")).put(live).put(video("v2")).apply {
            for (i in 3..25) put(video("v$i"))
        }).put("channel:empty", JSONArray())
        // The light channel of l1 pushes one complete_live_stream event carrying a replay URL.
        val channels = JSONObject().put("live_stream_light:l1", JSONObject().put("pushes", JSONArray()
            .put(JSONObject().put("event", "complete_live_stream").put("payload", JSONObject().put("replay_url", "https://r/l1.m3u8")))))
        // The ad settings are added once the backend has started and its URL is known for the ad
        // tag, placing ads at positions 1 and 30.
        startSdk(JSONObject().put("feeds", feeds).put("channels", channels).put("vast", JSONObject().put("ad", ad))).use { backend ->
            backend.data().put("ad_settings", JSONObject().put("channel:ch1", JSONObject().put("in_feed",
                JSONObject().put("ad_tag_url", "${backend.url()}/vast/ad").put("positions", JSONArray().put(1).put(30)))))
            val repository = repository(FeedResource.Channel("ch1"))
            assertEquals(FeedResult.Success, runBlocking { repository.getFeedElements() })
            val first = repository.feedElements.value
            // 20 nodes a page, the ad at its position.
            assertEquals(listOf("v1", "ad-1", "l1", "v2"), first.take(4).map { it.id })
            // The first page of 20 nodes plus the ad at position 1 gives 20 + 1 = 21 elements.
            assertEquals(21, first.size)

            // The livestream's light channel reports the end with a replay: the feed's element becomes a replay.
            idleUntil { (repository.getFeedElementById("l1") as Livestream).status == LivestreamStatus.REPLAY }

            // The next page is appended; past the last one the feed reports its end.
            assertEquals(FeedResult.Success, runBlocking { repository.getMoreFeedElements() })
            // The second page brings the 6 remaining nodes, so 21 + 6 = 27; position 30 lies past
            // the end, so no second ad is placed.
            assertEquals(27, repository.feedElements.value.size)
            // Appending keeps the first 21 elements in their order.
            assertEquals(first.map { it.id }, repository.feedElements.value.take(21).map { it.id })
            assertEquals(FeedResult.EndOfFeed, runBlocking { repository.getMoreFeedElements() })
            repository.clearData()
            assertTrue(repository.feedElements.value.isEmpty())

            // Each call builds a new scope and repository, so these checks do not share the
            // emptied state.
            assertEquals(FeedResult.EndOfFeed, runBlocking { repository(FeedResource.Channel("empty")).getFeedElements() })
            // A playlist the backend does not know comes back here as a general error, not as the
            // end of the feed.
            assertTrue(runBlocking { repository(FeedResource.Playlist("ch1", "none")).getFeedElements() } is FeedResult.Error.GeneralError)
        }
    }
}
