package com.zendevia.datatracking

import com.zendevia.common.tracking.ProductItem
import com.zendevia.datatracking.commerce.LastEngagementEventRepository
import com.zendevia.datatracking.commerce.trafficsource.TrafficSourceRepository
import com.zendevia.datatracking.internal.filters.EventFilterDataStore
import com.zendevia.datatracking.internal.purchase.PurchaseEvent
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.scope
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.FwTrackingLevel
import com.zendevia.sdk.idleUntil
import com.zendevia.sdk.startSdk
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventTrackingTest {
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
        FireworkIoc.setTrackingLevel(FwTrackingLevel.ALL)
    }

    private inline fun <reified T> global(): T = GlobalDiScope.provide(createKey("", T::class.java), ParametersHolder())!!

    private fun RecordedRequest.eventProperties() = JSONObject(requestUrl!!.queryParameter("event_properties")!!)

    @Test
    fun purchaseIsSentWithItsAttribution() {
        startSdk().use { backend ->
            runBlocking {
                // The opening link's traffic-source parameters (utm_*, fw_* by default) are kept; others are not.
                global<TrafficSourceRepository>().saveTrafficSources("https://shop.example/p?utm_source=news&fw_channel=c1&page=2")
                global<LastEngagementEventRepository>().run {
                    saveLastEngagementEventMillis(System.currentTimeMillis() - 60_000)
                    saveLastVideoId("v1")
                    saveLastChannelId("ch1")
                }
                global<PurchaseTracker>().trackPurchase("o-1", 19.5, "USD", "US", mapOf("coupon" to "SPRING"),
                    listOf(ProductItem("p1", 19.5, 1)), null, null)
            }
            val sent = backend.received().last()
            assertEquals("/pixel/trk/purchase", sent.requestUrl!!.encodedPath)
            val properties = sent.eventProperties()
            assertEquals("o-1", properties.getString("order_id"))
            assertEquals("SPRING", properties.getString("coupon"))
            assertEquals("news", properties.getString("utm_source"))
            assertEquals("c1", properties.getString("fw_channel"))
            assertFalse(properties.has("page"))
            assertEquals("v1", properties.getString("last_video_id"))
            assertEquals("evtelio-android", properties.getString("app_id"))
            assertTrue(sent.getHeader("Authorization")!!.isNotEmpty())

            // With tracking turned off nothing is sent.
            FireworkIoc.setTrackingLevel(FwTrackingLevel.NONE)
            val count = backend.received().size
            runBlocking { global<PurchaseTracker>().trackPurchase("o-2", null, null, null, emptyMap(), null, null, null) }
            assertEquals(count, backend.received().size)
        }
    }

    @Test
    fun trackerEnrichesSendsAndRecordsTheEngagement() {
        startSdk().use { backend ->
            // A feed's scope, as the player builds one under the SDK's graph.
            val feedScope = scope {
                it.parentScope = GlobalDiScope
                it.module(dataTrackingServiceScopedModule)
                it.module {
                    singleProvide { Presentation.GRID }
                    singleProvide("embedInstanceId") { "embed-1" }
                    singleProvide { EventFilterDataStore() }
                }
            }
            val tracker = feedScope.provide(createKey("", EventTracker::class.java), ParametersHolder())!!
            tracker.track(PurchaseEvent(mapOf("order_id" to "o-3")))
            idleUntil { backend.received().any { it.path!!.startsWith("/pixel/trk/purchase") } }
            val properties = backend.received().last { it.path!!.startsWith("/pixel/") }.eventProperties()
            assertEquals("grid", properties.getString("presentation"))
            assertEquals("embed-1", properties.getString("embed_instance_id"))
            assertTrue(properties.has("device"))
            // A sent pixel event that no engagement list blocks counts as the last engagement.
            idleUntil { runBlocking { global<LastEngagementEventRepository>().getLastEngagementEventMillis() } > 0 }
        }
    }
}
