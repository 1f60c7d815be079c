/*
 * Builds React Native WritableMap payloads and posts them to JS. Shopping events go by name
 * through the global RCTDeviceEventEmitter. View events go through RCTEventEmitter to the single
 * native view given by viewId, under a StoryBlockEvent name. Most shopping payloads start from
 * productMap's common product shape and then add their own fields. The callbackId each caller
 * supplies is passed through unchanged.
 */
package events

import app.support.VideoInfoMapper
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.zendevia.common.product.Product
import enums.StoryBlockEvent

/**
 * Sends the ShoppingModule's events to JS through RCTDeviceEventEmitter, and the FWValsaRa view's
 * events to the view's JS component through RCTEventEmitter.
 */
object ShoppingEventEmitter {
    /**
     * Event names that JS listeners subscribe to on the device emitter; a listener only fires when
     * its name matches one of these strings exactly.
     */
    const val LOG = "fw:shopping:log"
    const val CART_CLICK = "fw:shopping:cart-click"
    const val CTA_CLICK = "fw:shopping:cta-click"
    const val PRODUCT_HYDRATION = "fw:shopping:product-hydration"
    const val PRODUCT_LINK_CLICK = "fw:shopping:product-link-click"
    const val CUSTOM_PRODUCT_CARD_CLICK = "fw:shopping:custom-product-card-click"
    const val PRODUCT_CARD_CLICK = "fw:shopping:product-card-click"

    fun sendLog(context: ReactContext, message: String) =
        emit(context, LOG, Arguments.createMap().apply { putString("message", message) })

    fun sendCartClick(context: ReactContext, video: ReadableMap?, callbackId: Int) =
        emit(context, CART_CLICK, Arguments.createMap().apply {
            putMap("video", video)
            putInt("callbackId", callbackId)
        })

    fun sendCtaClick(
        context: ReactContext, productId: String, unitId: String, url: String?,
        video: ReadableMap?, product: ReadableMap?, callbackId: Int
    ) = emit(context, CTA_CLICK, productMap(productId, unitId, url, video).apply {
        putMap("product", product)
        putInt("callbackId", callbackId)
    })

    fun sendProductHydration(context: ReactContext, products: List<Product>, video: ReadableMap?, callbackId: String) =
        emit(context, PRODUCT_HYDRATION, Arguments.createMap().apply {
            // Each product is converted by VideoInfoMapper.mapProduct into its own map. An empty
            // list still sends an empty products array.
            putArray("products", Arguments.createArray().apply { products.forEach { pushMap(VideoInfoMapper.mapProduct(it)) } })
            putMap("video", video)
            // Unlike the Int ids of the other events, this callbackId is put as a string.
            putString("callbackId", callbackId)
        })

    /**
     * variantId is stored under the "unitId" key, because productMap names its second field that
     * way.
     */
    fun sendProductLinkClick(
        context: ReactContext, url: String?, productId: String, variantId: String, video: ReadableMap?, callbackId: Int
    ) = emit(context, PRODUCT_LINK_CLICK, productMap(productId, variantId, url, video).apply {
        putInt("callbackId", callbackId)
    })

    fun sendCustomProductCardClick(
        context: ReactContext, productUrl: String?, productId: String, variantId: String,
        videoPlayback: ReadableMap?, callbackId: Int
    ) = emit(context, CUSTOM_PRODUCT_CARD_CLICK, productMap(productId, variantId, productUrl, videoPlayback).apply {
        putInt("callbackId", callbackId)
    })

    fun sendProductCardClick(
        context: ReactContext, productUrl: String?, productId: String, variantId: String, videoPlayback: ReadableMap?
    ) = emit(context, PRODUCT_CARD_CLICK, productMap(productId, variantId, productUrl, videoPlayback))

    fun sendGetFeedId(context: ReactContext, viewId: Int, feedId: String?) =
        emitView(context, viewId, StoryBlockEvent.ValsaRaGetFeedId, Arguments.createMap().apply { putString("feedId", feedId) })

    fun sendEmptyFeed(context: ReactContext, viewId: Int) =
        emitView(context, viewId, StoryBlockEvent.ValsaRaEmpty, Arguments.createMap())

    fun sendLoadFinished(context: ReactContext, viewId: Int) =
        emitView(context, viewId, StoryBlockEvent.ValsaRaLoadFinished, Arguments.createMap())

    /** A failed load ends the load too: the finished event carries the error. */
    fun sendLoadError(context: ReactContext, viewId: Int, name: String?, reason: String?) =
        emitView(context, viewId, StoryBlockEvent.ValsaRaLoadFinished, Arguments.createMap().apply {
            // The nested error map is the only difference from sendLoadFinished: both send the
            // same event name, and the error field marks a failed load.
            putMap("error", Arguments.createMap().apply {
                putString("name", name)
                putString("reason", reason)
            })
        })

    /**
     * Common payload of the product events. A null url or video is put as a JS null, so the key is
     * still present.
     */
    private fun productMap(productId: String, unitId: String, url: String?, video: ReadableMap?): WritableMap =
        Arguments.createMap().apply {
            putString("productId", productId)
            putString("unitId", unitId)
            putString("url", url)
            putMap("video", video)
        }

    /**
     * Broadcast to every JS listener registered for the name, whichever view caused the event.
     */
    private fun emit(context: ReactContext, name: String, body: WritableMap) =
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(name, body)

    /**
     * Delivered only to the JS component of the view with this React tag, under the enum's
     * eventName.
     */
    private fun emitView(context: ReactContext, viewId: Int, event: StoryBlockEvent, body: WritableMap) =
        context.getJSModule(RCTEventEmitter::class.java).receiveEvent(viewId, event.eventName, body)
}
