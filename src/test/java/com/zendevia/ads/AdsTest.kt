/*
 * Tests AdsRepository, taken from the global DI scope with an optional channelId, against the
 * backend that startSdk starts with seeded VAST documents and ad settings. The first test follows
 * VAST wrappers to an inline ad and checks the cases that yield no ad. The second fetches a
 * channel's ad videos and checks the error on a refused request. The third picks the in-feed ad
 * settings for a channel and resolves an ad for each position. Each ads() call asks the scope
 * again, so the channel can differ between calls.
 */
package com.zendevia.ads

import com.zendevia.common.video.Badge
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.DiParameter
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.startSdk
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    /**
     * The channelId parameter is added only when given; otherwise listOfNotNull leaves the list
     * empty. The !! fails the test if the scope provides no repository.
     */
    private fun ads(channelId: String? = null): AdsRepository = GlobalDiScope.provide(
        createKey("", AdsRepository::class.java),
        ParametersHolder(listOfNotNull(channelId?.let { DiParameter(it, "channelId") })),
    )!!

    /**
     * Builds a wrapper whose ad tag URI names /vast/ followed by target: inline leads to the
     * inline ad, and loop leads back to the wrapper itself.
     */
    private fun wrapper(target: String) =
        "<VAST version=\"3.0\"><Ad id=\"w\"><Wrapper><VASTAdTagURI>BASE_URL/vast/$target</VASTAdTagURI></Wrapper></Ad></VAST>"

    /**
     * The inline ad has a 15.5 s linear creative with two media files: a webm file listed first,
     * and an mp4 file whose URL is padded with spaces.
     */
    private val inline = """<VAST version="3.0"><Ad id="ad-1"><InLine><AdTitle>Spring sale</AdTitle><Creatives><Creative><Linear>
        <Duration>00:00:15.500</Duration><MediaFiles>
        <MediaFile type="video/webm" width="720" height="1280">https://cdn.example/ad.webm</MediaFile>
        <MediaFile type="video/mp4" width="720" height="1280"> https://cdn.example/ad.mp4 </MediaFile>
        </MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>"""

    /**
     * Holds four documents keyed by name: inline, a wrapper to inline, a wrapper to itself, and
     * doctype. The doctype document is the inline ad with its title moved into a declared entity.
     */
    private val vast = JSONObject().put("inline", inline).put("wrapper", wrapper("inline")).put("loop", wrapper("loop"))
        .put("doctype", "<!DOCTYPE VAST [<!ENTITY sale \"Spring sale\">]>" + inline.replace("Spring sale", "&sale;"))

    @Test
    fun vastTagResolvesThroughWrappersIntoAnAdVideo() {
        startSdk(JSONObject().put("vast", vast)).use { backend ->
            val video = runBlocking { ads().createBetweenVideoAdFrom("${backend.url()}/vast/wrapper") }!!
            assertEquals("ad-1", video.id)
            assertEquals("Spring sale", video.caption)
            // The mp4 file is chosen over the webm file listed before it, and the spaces around
            // its URL are trimmed.
            assertEquals("https://cdn.example/ad.mp4", video.playbackUrl)
            // The duration 00:00:15.500 parses to 15.5 seconds; the delta 0.0 demands an exact
            // match.
            assertEquals(15.5, video.duration!!, 0.0)
            assertEquals(Badge.AD, video.badge)
            // A wrapper that points at itself stops at the redirect limit (5) with no ad.
            assertNull(runBlocking { ads().createBetweenVideoAdFrom("${backend.url()}/vast/loop") })
            // Six fetches of /vast/loop: the first request plus five redirects, after which
            // resolution stops.
            assertEquals(6, backend.received().count { it.path == "/vast/loop" })
            // A tag the server does not have gives no ad.
            assertNull(runBlocking { ads().createBetweenVideoAdFrom("${backend.url()}/vast/none") })
            // A document that declares entities in a DOCTYPE is refused, so it gives no ad.
            assertNull(runBlocking { ads().createBetweenVideoAdFrom("${backend.url()}/vast/doctype") })
        }
    }

    @Test
    fun channelAdVideosComeFromTheBackendAndFailuresThrow() {
        // The server sends every list (Gson fills a missing one with null, not the default).
        fun bean(id: String) = JSONObject().put("encoded_id", id).put("variant", "ad").put("requiresAccessCode", false).put("products", JSONArray())
            .put("hashtags", JSONArray()).put("video_subtitles", JSONArray()).put("video_files", JSONArray())
        // v1 has a top-level file URL and an h264 rendition in video_files. v2 has neither, so it
        // has no file.
        val bean = bean("v1").put("file_url", "https://cdn.example/v1.mp4").put("caption", "Ad one")
            .put("video_files", JSONArray().put(JSONObject().put("format", "h264").put("file_url", "https://cdn.example/v1-h264.mp4")))
        val noFile = bean("v2")
        startSdk(JSONObject().put("ad_videos", JSONObject().put("ch1", JSONArray().put(bean).put(noFile)))).use { backend ->
            val videos = runBlocking { ads("ch1").downloadVideoAds("ch1", inline) }
            // The bean without a file is dropped; the h264 rendition is preferred.
            assertEquals(listOf("v1"), videos.map { it.id })
            assertEquals("https://cdn.example/v1-h264.mp4", videos[0].playbackUrl)
            assertEquals(Badge.AD, videos[0].badge)
            // The last request names the channel in the fw_ad_channel query parameter.
            assertEquals("/api/fwai/ad_videos?fw_ad_channel=ch1", backend.received().last().path)
            try {
                // With "not vast" as the VAST text the request is refused, so downloadVideoAds
                // must throw an IOException instead of returning a list.
                runBlocking { ads("ch1").downloadVideoAds("ch1", "not vast") }
                fail("a refused request throws")
            } catch (e: IOException) {
                assertTrue(e.message!!.contains("ad videos not fetched"))
            }
        }
    }

    @Test
    fun inFeedAdsFollowTheMostSpecificValidSettings() {
        // Builds in-feed settings holding an ad tag URL and the given positions. With no positions
        // the list is empty.
        fun settings(tag: String, vararg positions: Int) = JSONObject().put("in_feed",
            JSONObject().put("ad_tag_url", tag).put("positions", JSONArray(positions.toList())))
        startSdk(JSONObject().put("vast", vast)).use { backend ->
            (backend.data()).put("ad_settings", JSONObject()
                .put("app", settings("${backend.url()}/vast/none", 1))
                // The channel's settings name no position, so they are not valid: the app's stand.
                .put("channel:empty", settings("${backend.url()}/vast/inline"))
                .put("channel:ch1", settings("${backend.url()}/vast/wrapper", 2, 7)))
            val byPosition = runBlocking { ads("ch1").createRmnBetweenAdVideosFrom() }
            // ch1's own settings win over the app's, so the keys are exactly its positions 2 and
            // 7.
            assertEquals(setOf(2, 7), byPosition.keys)
            assertEquals("ad-1", byPosition[2]!!.id)
            // Position 7 stays in the map with a null ad rather than being dropped.
            assertNull(byPosition[7])
            // For channel empty the app's settings apply, giving position 1. Their tag at
            // /vast/none yields no ad, so the value is null.
            assertEquals(mapOf(1 to null), runBlocking { ads("empty").createRmnBetweenAdVideosFrom() })
        }
    }
}
