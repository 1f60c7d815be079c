/*
 * Checks that the React Native shopping module carries the SDK's shopping callbacks to JS and JS
 * replies back into the SDK. Every emit call is captured through a JS call sink. The test then
 * exercises cart settings, product hydration, the CTA button and purchase tracking, in that order,
 * against the single ShoppingImpl that TorbeDex.shopping holds. Hydration runs on a background
 * coroutine that waits for a reply to updateVideoProducts carrying its callback id. CTA replies
 * are matched by callback id in the same way.
 */
package com.torbedex.bridge.reactnative.module

import android.os.Looper
import com.evtelio.MainActivity
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableMap
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.common.product.CurrencyCode
import com.zendevia.common.product.Money
import com.zendevia.common.product.Product
import com.zendevia.common.product.ProductUnit
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.TorbeDex
import com.zendevia.sdk.idleUntil
import com.zendevia.sdk.startSdk
import com.zendevia.shopping.Shopping
import com.zendevia.common.feed.Video
import com.zendevia.datatracking.FeedResourceInfoProvider
import com.zendevia.shopping.internal.shared.ProductHydrationRunner
import com.zendevia.shopping.internal.shared.ShoppingViewModel
import com.zendevia.shopping.internal.ShoppingImpl
import events.ShoppingEventEmitter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
class ShoppingModuleTest {
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
        // The sink is static, so it is reset to null; otherwise later tests would keep recording
        // into this test's list.
        ReactContext.setJSCallSink(null)
    }

    /**
     * Runs every task queued on the paused Robolectric main looper, so work posted there has
     * happened before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun shoppingModuleRelaysTheSdkShoppingToJsAndBack() {
        startSdk().use { backend ->
            val manager = Robolectric.buildActivity(MainActivity::class.java).setup().get().reactInstanceManager
            val module = manager.getNativeModule("ShoppingModule") as FWVideoShoppingModule
            val emitted = mutableListOf<Pair<String, ReadableMap>>()
            // Only emit calls are kept, as pairs of event name and body; every other JS call is
            // ignored.
            ReactContext.setJSCallSink { _, method, args -> if (method == "emit") emitted.add(args[0] as String to args[1] as ReadableMap) }
            module.init()
            val shopping = TorbeDex.shopping as ShoppingImpl

            module.setCartIconVisible(true)
            idle()
            // Showing the cart icon switches the cart behaviour to Callback. idle runs first so
            // that a change posted to the main looper has landed.
            assertEquals(Shopping.CartBehaviour.Callback, shopping.cartBehaviourFlow.value)
            module.setCartItemCount(3)
            assertEquals(3, shopping.getNumberOfItemsInCart())

            // Hydration: the SDK asks JS, JS answers with the products; only the known unit is rewritten.
            val video = VideoInfo("v1", "Clip", 10.0, null, true, "channel", "ch1", null, "embed-1", false)
            // The product has one unit, u1, priced at 5.0 USD. The JS reply below renames the
            // product to New, reprices u1 to 9.5 EUR and marks it unavailable.
            val unit = ProductUnit("u1", "iu1", "S", Money(5.0, CurrencyCode.USD), null, "https://shop/p1", emptyList(), null)
            val product = Product("p1", "ip1", "Old", null, "USD", null, emptyList(), listOf(unit), emptyList(), emptyList(), null)
            val viewModel = ShoppingViewModel(shopping, FeedResourceInfoProvider(null), "embed-1").apply {
                feedElement = Video("v1", "Clip", null, null, "Clip", false, null, "", null, null, null, null, emptyList(), "ch1",
                    false, null, 10.0, null, "", emptyList(), emptyList(), emptyList(), null, null, null)
            }
            // Each call starts a fresh hydration on Dispatchers.Default, so the test thread stays
            // free to idle the looper and send the reply. async keeps the result for a later
            // await.
            fun hydrate() = GlobalScope.async(Dispatchers.Default) { ProductHydrationRunner(viewModel, listOf(product))(this) }
            val hydration = hydrate()
            // idleUntil keeps going until the condition holds, which gives the background
            // hydration time to emit its request to JS.
            idleUntil { emitted.any { it.first == ShoppingEventEmitter.PRODUCT_HYDRATION } }
            // last picks the newest hydration event, which belongs to the run just started.
            val body = emitted.last { it.first == ShoppingEventEmitter.PRODUCT_HYDRATION }.second
            assertEquals("v1", body.getMap("video")!!.getString("id"))
            val reply = Arguments.createArray().apply {
                pushMap(Arguments.createMap().apply {
                    putString("productId", "p1")
                    putString("name", "New")
                    putArray("units", Arguments.createArray().apply {
                        pushMap(Arguments.createMap().apply {
                            putString("unitId", "u1")
                            putMap("price", Arguments.createMap().apply { putDouble("amount", 9.5); putString("currencyCode", "EUR") })
                            putBoolean("isAvailable", false)
                        })
                    })
                })
            }
            // The callbackId taken from the event body routes this reply to the waiting hydration.
            // Products are matched by productId and units by unitId.
            module.updateVideoProducts(reply, body.getString("callbackId"))
            idleUntil { hydration.isCompleted }
            // single also checks that the one input product comes back as exactly one product.
            val hydrated = runBlocking { hydration.await() }.single()
            assertEquals("New", hydrated.name)
            assertEquals(Money(9.5, CurrencyCode.EUR), hydrated.units.single().price)
            assertEquals(false, hydrated.units.single().isAvailable)
            // Without a reply the products stay as they came, after the 5 s timeout.
            val unanswered = hydrate()
            idleUntil { unanswered.isCompleted }
            // Equality with the untouched input shows that nothing was rewritten when no reply
            // arrived.
            assertEquals(listOf(product), runBlocking { unanswered.await() })

            // CTA: the button waits (Loading) for JS; a reply to an older click is dropped.
            shopping.onCtaButtonClickListener!!.onCtaButtonClick("p1", "u1", "https://shop/p1", video, product)
            idle()
            // The click leaves the button in Loading until a matching JS reply arrives.
            assertEquals(Shopping.CtaButtonStatus.Loading, shopping.ctaButtonStatusFlow.value)
            // last is the CTA event because the click was the newest emit.
            val cta = emitted.last()
            assertEquals(ShoppingEventEmitter.CTA_CLICK, cta.first)
            val callbackId = cta.second.getInt("callbackId")
            // A reply carrying callbackId - 1 does not match the pending click, so the status must
            // stay Loading.
            module.updateShoppingCTAResult(Arguments.createMap().apply { putString("res", "fail") }, callbackId - 1)
            idle()
            assertEquals(Shopping.CtaButtonStatus.Loading, shopping.ctaButtonStatusFlow.value)
            // The matching id together with res fail moves the status to Error.
            module.updateShoppingCTAResult(Arguments.createMap().apply { putString("res", "fail") }, callbackId)
            idle()
            assertEquals(Shopping.CtaButtonStatus.Error, shopping.ctaButtonStatusFlow.value)

            // A purchase reaches the tracking pixel.
            shopping.trackPurchase("o-1", 19.5, "USD")
            // Waits until the backend has recorded a request whose path starts with
            // /pixel/trk/purchase.
            idleUntil { backend.received().any { it.path!!.startsWith("/pixel/trk/purchase") } }
        }
    }
}
