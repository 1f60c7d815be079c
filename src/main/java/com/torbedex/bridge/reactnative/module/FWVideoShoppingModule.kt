/*
 * Connects a React Native JavaScript side to the TorbeDex shopping SDK. Calling init registers SDK
 * listeners that forward cart, call-to-action, product hydration, link and product card events to
 * JavaScript through ShoppingEventEmitter, each tagged with a callback id. JavaScript answers a
 * call-to-action through updateShoppingCTAResult, whose integer id must match the single pending
 * ctaHandler. It answers a hydration request through updateVideoProducts, whose string id looks up
 * the products and hydrator stored for it. The remaining methods set the cart icon and count, the
 * shopping view options, and two flags that decide whether link and product card taps are left to
 * JavaScript.
 */
package com.torbedex.bridge.reactnative.module

import android.widget.Toast
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.UiThreadUtil
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.common.product.CurrencyCode
import com.zendevia.common.product.Product
import com.zendevia.error.shopping.ShoppingError
import com.zendevia.sdk.TorbeDex
import com.zendevia.shopping.LinkButtonOptions
import com.zendevia.shopping.ProductCardsOptions
import com.zendevia.shopping.ProductDetailsOptions
import com.zendevia.shopping.ProductHydrator
import com.zendevia.shopping.Shopping
import com.zendevia.shopping.ShoppingCtaButtonOptions
import com.zendevia.shopping.ShoppingTheme
import com.zendevia.shopping.ShoppingViewOptions
import com.torbedex.bridge.FWInitializationProvider
import model.enums.CtaStatus
import model.enums.CtaTextType
import model.enums.ProductCardTextType
import model.enums.ShoppingThemeType
import events.ShoppingEventEmitter
import app.adconfig.json.ProductCardJsonParser
import app.adconfig.json.ProductJsonParser
import app.adconfig.json.ResourceTipsJsonParser
import app.adconfig.json.VideoProduct
import model.CtaRequest
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.support.AppSettings
import app.support.DateFormatter
import app.support.DimensionConverter
import app.support.Logger
import app.support.VideoInfoMapper
import java.util.Date

/**
 * Registered with React Native under the name returned by getName, so JavaScript reaches it as
 * ShoppingModule.
 */
class FWVideoShoppingModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    /**
     * Written by setCustomTapProductCardEnabled and read on every product card click, where it
     * both gates the custom event and is returned to the SDK as the listener's result.
     */
    private var isCustomProductCardEnabled: Boolean = false

    // callbackId, productId, unitId of the pending CTA request
    private var ctaHandler: CtaRequest<Int, String, String>? = null
    /**
     * Keyed by the hydrator's hash code as a string; filled in onProductHydration and read, then
     * removed, by updateVideoProducts.
     */
    private val updateProductHandler = HashMap<String, List<Product>>()
    /**
     * Uses the same key as updateProductHandler, so an entry is only usable when both maps hold
     * it.
     */
    private val updateProductHydratorHandler = HashMap<String, ProductHydrator>()

    override fun getName(): String {
        return "ShoppingModule"
    }

    /**
     * Only logs; the JavaScript NativeEventEmitter calls this when a subscription is added, so it
     * must exist even though events are sent regardless.
     */
    @ReactMethod
    fun addListener(eventName: String?) {
        Logger.debug { "addListener: $eventName" }
    }

    @ReactMethod
    fun init() {
        // Until this runs no SDK listener is set, so no cart, call-to-action, hydration, link or
        // card event reaches JavaScript.
        cartListener()
        productListener()
        productCardListener()
    }

    @ReactMethod
    fun removeListeners(count: Int?) {
        Logger.debug { "removeListeners: $count" }
    }

    @ReactMethod
    fun setCartIconVisible(visible: Boolean?) {
        // The SDK change is posted to the UI thread; true shows the cart with a callback, while
        // false or null removes the cart.
        UiThreadUtil.runOnUiThread {
            val behaviour = if (visible == true) {
                Shopping.CartBehaviour.Callback
            } else {
                Shopping.CartBehaviour.NoCart
            }
            TorbeDex.shopping.setShoppingCartBehaviour(behaviour)
        }
    }

    @ReactMethod
    fun setCartItemCount(count: Int?) {
        // A null count is sent as 0.
        TorbeDex.shopping.setNumberOfItemsInCart(count ?: 0)
    }

    @ReactMethod
    fun setCustomClickLinkButtonEnabled(value: Boolean?, promise: Promise) {
        // Stored in the shared AppSettings rather than on this instance; the product link listener
        // reads it on each click. The promise always resolves true.
        AppSettings.customClickLinkButtonEnabled = value ?: false
        promise.resolve(true)
    }

    @ReactMethod
    fun setCustomTapProductCardEnabled(value: Boolean?, promise: Promise) {
        isCustomProductCardEnabled = value ?: false
        promise.resolve(true)
    }

    @ReactMethod
    fun setProductInfoViewConfiguration(config: ReadableMap?, promise: Promise) {
        Logger.debug { "FWVideoShoppingModule setProductInfoViewConfiguration: $callbackId, config: $config" }
        // A null map becomes an empty JSON object; the promise resolves false only when the parser
        // returns null.
        val jsonConfig = JSONObject(config?.toHashMap() ?: hashMapOf<String, Any?>())
        val configModel = ProductCardJsonParser.INSTANCE.parse(jsonConfig)

        Logger.debug { "FWVideoShoppingModule setProductInfoViewConfiguration: $callbackId, configModel: $configModel" }
        if (configModel == null) {
            promise.resolve(false)
            return
        }

        // Every option has a default when its field is missing: the link button is shown, the
        // detail CTA reads ADD_TO_CART unless ShopNow is given, the card CTA reads SHOP_NOW unless
        // BuyNow is given, and the theme is DARK unless Light is given.
        val hideLinkButton = configModel.linkButton?.isHidden ?: false
        val ctaText = if (configModel.ctaButton?.text == CtaTextType.ShopNow) {
            ShoppingCtaButtonOptions.Text.SHOP_NOW
        } else {
            ShoppingCtaButtonOptions.Text.ADD_TO_CART
        }

        val productCardCtaText =
            if (configModel.productCard?.ctaButtonText == ProductCardTextType.BuyNow) {
                ProductCardsOptions.Text.BUY_NOW
            } else {
                ProductCardsOptions.Text.SHOP_NOW
            }
        val productCardTheme = if (configModel.productCard?.theme == ShoppingThemeType.Light) {
            ShoppingTheme.LIGHT
        } else {
            ShoppingTheme.DARK
        }
        // The corner radius is given in dp and converted to pixels, with 4 dp used when none is
        // set.
        val cornerRadius = configModel.productCard?.cornerRadius?.let {
            DimensionConverter.dpToPx(it.toFloat(), reactApplicationContext)
        } ?: DimensionConverter.dpToPx(4f, reactApplicationContext)

        // The config carries "hidden" flags, so they are inverted here; a missing flag means the
        // price text and buy button are shown.
        val hasPriceText = configModel.productCard?.priceConfiguration?.isHidden?.not() ?: true
        val hasBuyNowButton = configModel.productCard?.isCtaButtonHidden?.not() ?: true

        // All settings are applied together as one ShoppingViewOptions object, so each call
        // replaces the theme, card and detail options at once.
        TorbeDex.shopping.setShoppingViewOptions(
            ShoppingViewOptions(
                theme = productCardTheme,
                productCards = ProductCardsOptions.Default(
                    ctaText = productCardCtaText,
                    hasBuyNowButton = hasBuyNowButton,
                    hasPriceText = hasPriceText,
                    cornerRadius = cornerRadius.toFloat(),
                ),
                productDetails = ProductDetailsOptions(
                    linkButtonOptions = LinkButtonOptions(
                        hasLinkButton = !hideLinkButton
                    ),
                    ctaButtonOptions = ShoppingCtaButtonOptions(ctaText)
                )
            )
        )

        promise.resolve(true)
    }

    @ReactMethod
    fun updateShoppingCTAResult(result: ReadableMap?, callbackId: Int?) {
        Logger.debug { "FWVideoShoppingModule updateShoppingCTAResult: $callbackId, result: $result, ctaHandler: ${ctaHandler?.callbackId}" }
        val jsonConfig = JSONObject(result?.toHashMap() ?: hashMapOf<String, Any?>())
        val resultModel = ResourceTipsJsonParser.INSTANCE.parse(jsonConfig)
        Logger.debug { "FWVideoShoppingModule updateShoppingCTAResult: $callbackId, resultModel: $resultModel" }
        if (resultModel == null) {
            return
        }
        // ctaHandler holds only the latest CTA request, so a reply to an earlier click, or one
        // with no id, is dropped without changing the button.
        if (callbackId == null || ctaHandler?.callbackId != callbackId) {
            return
        }

        // The pending request must have a product id and a non-blank unit id before any status is
        // applied.
        ctaHandler?.productId ?: return
        val unitId = ctaHandler?.unitId ?: return
        if (unitId.isBlank()) {
            return
        }

        // Success, Fail and Loading map to the SDK button states; any other status leaves the
        // button as it is. On Success the current cart count is read and written back unchanged.
        when (resultModel.status) {
            CtaStatus.Success -> {
                val cartItem = TorbeDex.shopping.getNumberOfItemsInCart()
                TorbeDex.shopping.setCtaButtonStatus(Shopping.CtaButtonStatus.Success)
                TorbeDex.shopping.setNumberOfItemsInCart(cartItem)
            }

            CtaStatus.Fail -> {
                TorbeDex.shopping.setCtaButtonStatus(Shopping.CtaButtonStatus.Error)
            }

            CtaStatus.Loading -> {
                TorbeDex.shopping.setCtaButtonStatus(Shopping.CtaButtonStatus.Loading)
            }

            else -> {}
        }

        // A non-blank message is shown as a long toast whatever the status was.
        if (resultModel.message.isNullOrBlank().not()) {
            Toast.makeText(reactApplicationContext, resultModel.message, Toast.LENGTH_LONG).show()
        }
    }

    @ReactMethod
    @Throws(JSONException::class)
    fun updateVideoProducts(productArray: ReadableArray?, callbackId: String?) {
        Logger.debug { "FWVideoShoppingModule updateVideoProduct callbackId: $callbackId" }
        val array = productArray?.toArrayList()
        ShoppingEventEmitter.sendLog(reactApplicationContext, "[Android] Send updateVideoProducts 1 callbackId $callbackId ${DateFormatter.formatIso8601(Date())}")

        // Both this check and the empty-parse check return before the stored entries are removed,
        // so they stay in the maps.
        if (callbackId.isNullOrBlank()) {
            return
        }

        val jsonArray = JSONArray(array)
        val videoProducts = ProductJsonParser.INSTANCE.parseProducts(jsonArray)
        if (videoProducts.isNullOrEmpty()) {
            return
        }

        // An id that was never issued, or whose entries were already used, ends the call here.
        val fwProductList = updateProductHandler[callbackId] ?: return
        val hydrator = updateProductHydratorHandler[callbackId] ?: return

        ShoppingEventEmitter.sendLog(reactApplicationContext, "[Android] Send updateVideoProducts 2 callbackId $callbackId ${DateFormatter.formatIso8601(Date())}")
        // The hydration work is posted to the UI thread. Each parsed product is matched to an SDK
        // product by productId and skipped when there is none; index only appears in the log.
        // completeHydration runs once, after the loop.
        UiThreadUtil.runOnUiThread {
            videoProducts.forEachIndexed { index, videoProduct ->
                val fwProduct =
                    fwProductList.firstOrNull { it.id == videoProduct.productId } ?: return@forEachIndexed
                // hydrate product
                hydrateProduct(fwProduct, videoProduct, hydrator, index)
            }

            // send final product request
            hydrator.completeHydration()
            ShoppingEventEmitter.sendLog(reactApplicationContext, "[Android] Send updateVideoProducts 3 callbackId $callbackId ${DateFormatter.formatIso8601(Date())}")
        }

        // The entries are removed right after posting. The posted block already holds
        // fwProductList and hydrator, so removal does not affect it, but a second reply with the
        // same id now stops at the lookup above.
        updateProductHandler.remove(callbackId)
        updateProductHydratorHandler.remove(callbackId)
    }

    /**
     * An SDK product without an id is skipped. The name prefers the JavaScript value, and the
     * description falls back to the SDK value and then to "".
     */
    private fun hydrateProduct(fwProduct: Product, videoProduct: VideoProduct, hydrator: ProductHydrator, index: Int) {
        Logger.debug { "FWVideoShoppingModule hydrateProduct: $index" }

        val productId = fwProduct.id ?: return
        val name = videoProduct.name ?: fwProduct.name
        val description = videoProduct.description ?: fwProduct.description ?: ""

        hydrator.hydrate(productId) {
            name(name)
            description(description)

            // Only units that have an id and a JavaScript variant with the same unitId get a
            // variant block; other units are not passed to the hydrator.
            for (unit in fwProduct.units) {
                val unitId = unit.id ?: continue
                val variant = videoProduct.variants?.firstOrNull { it.unitId == unitId } ?: continue
                // A blank currency keeps the unit's currency. Otherwise the code is upper-cased
                // and looked up by enum name, so "usd" is looked up as "USD"; a name not in
                // CurrencyCode throws, and the unit's currency is used instead.
                val currencyCode = if (variant.price?.currencyCode.isNullOrBlank()) {
                    unit.price.currencyCode
                } else {
                    runCatching { CurrencyCode.valueOf((variant.price?.currencyCode ?: "").uppercase()) }
                        .getOrDefault(unit.price.currencyCode)
                }

                this.variant(unitId) {
                    // Each field prefers the JavaScript variant, then the SDK unit; the image URL
                    // and the name fall back to "".
                    imageUrl(variant.imageUrl ?: unit.image?.url ?: "")
                    url(variant.url ?: unit.url)
                    currency(currencyCode)
                    price(variant.price?.amount ?: unit.price.amount)
                    name(variant.name ?: unit.name ?: "")
                    isAvailable(variant.isAvailable)
                }
            }

            // Product availability comes straight from the JavaScript product and is not derived
            // from its variants.
            isAvailable(videoProduct.isAvailable)
        }
    }

    private fun cartListener() {
        TorbeDex.shopping.setOnCartClickListener(object : Shopping.OnCartClickListener {
            override fun onCartClick(videoInfo: VideoInfo) {
                Logger.debug { "FWVideoShoppingModule cartClicked" }
                // Cart clicks are dropped while FWInitializationProvider has no identifier.
                if (FWInitializationProvider.instance.identifier == null) {
                    return
                }
                val videoPlayback = VideoInfoMapper.mapVideoInfo(videoInfo)
                val callbackId = generateCallbackId()
                ShoppingEventEmitter.sendCartClick(reactApplicationContext, videoPlayback, callbackId)
            }
        })

        // The button is set to Loading before JavaScript is told. The new request replaces any
        // pending one, so only the latest click can be answered through updateShoppingCTAResult.
        TorbeDex.shopping.setOnCtaButtonClicked { productId, variantId, url, videoInfo, product ->
            Logger.debug { "FWVideoShoppingModule updateCart, productId: $productId, unitId: $variantId" }

            TorbeDex.shopping.setCtaButtonStatus(Shopping.CtaButtonStatus.Loading)

            val callbackId = generateCallbackId()
            ctaHandler = CtaRequest(
                callbackId = callbackId,
                productId = productId,
                unitId = variantId
            )

            val videoPlayback = VideoInfoMapper.mapVideoInfo(videoInfo)
            val productPlayback = VideoInfoMapper.mapProduct(product)

            ShoppingEventEmitter.sendCtaClick(
                reactApplicationContext,
                productId,
                variantId,
                url,
                videoPlayback,
                productPlayback,
                callbackId
            )
        }

        TorbeDex.shopping.setOnShoppingErrorListener(object : Shopping.OnShoppingErrorListener {
            override fun onShoppingError(error: ShoppingError) {
                if (error is ShoppingError.CtaButtonClickError.Timeout) {

                }
            }
        })
    }

    private fun productListener() {
        TorbeDex.shopping.setOnProductHydrationListener(object :
            Shopping.OnProductHydrationListener {
            override fun onProductHydration(
                products: List<Product>,
                hydrator: ProductHydrator,
                videoInfo: VideoInfo
            ) {
                Logger.debug { "FWVideoShoppingModule hydrateProducts, hydrator: ${hydrator.hashCode()}" }
                // An empty product list is neither stored nor forwarded to JavaScript.
                if (products.isEmpty()) {
                    return
                }

                val videoPlayback = VideoInfoMapper.mapVideoInfo(videoInfo)
                // A hydrator whose hashCode is 12345 is stored and sent under the id "12345",
                // which updateVideoProducts uses to find it again.
                val callbackId = "${hydrator.hashCode()}"

                updateProductHandler[callbackId] = products
                updateProductHydratorHandler[callbackId] = hydrator

                ShoppingEventEmitter.sendProductHydration(
                    reactApplicationContext,
                    products,
                    videoPlayback,
                    callbackId
                )
            }
        })

        // When the AppSettings flag is set, the click is forwarded with a fresh id. The flag
        // itself is returned to the SDK as the listener's result.
        TorbeDex.shopping.setOnProductLinkClickListener { productId, variantId, url, videoInfo, product ->
            if (AppSettings.customClickLinkButtonEnabled) {
                val videoPlayback = VideoInfoMapper.mapVideoInfo(videoInfo)
                ShoppingEventEmitter.sendProductLinkClick(
                    reactApplicationContext, url, productId, variantId, videoPlayback, generateCallbackId()
                )
            }

            AppSettings.customClickLinkButtonEnabled
        }
    }

    private fun productCardListener() {
        // The custom event is sent only when the flag is set, while sendProductCardClick is sent
        // on every click. The flag is returned as the listener's result.
        TorbeDex.shopping.setOnProductCardClickListener { productId, variantId, url, videoInfo, product ->
            Logger.debug { "FWVideoShoppingModule productCardClick $productId $variantId $url" }
            val videoPlayback = VideoInfoMapper.mapVideoInfo(videoInfo)
            if (isCustomProductCardEnabled) {
                ShoppingEventEmitter.sendCustomProductCardClick(
                    reactApplicationContext,
                    productUrl = url,
                    productId = productId,
                    variantId = variantId,
                    videoPlayback = videoPlayback,
                    callbackId = generateCallbackId()
                )
            }

            ShoppingEventEmitter.sendProductCardClick(
                reactApplicationContext,
                productUrl = url,
                productId = productId,
                variantId = variantId,
                videoPlayback = videoPlayback,
            )

            isCustomProductCardEnabled
        }
    }

    /**
     * The counter lives in the companion object, so every instance of the module shares it. It
     * starts at 0 and is never reset.
     */
    companion object {
        private var callbackId: Int = 0

        @JvmStatic
        fun generateCallbackId(): Int {
            // The counter is incremented before it is returned, so the first id is 1 and the next
            // is 2.
            callbackId += 1
            return callbackId
        }
    }
}
