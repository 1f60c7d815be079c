/*
 * Handles a click on the product page link. It reads the current product state from the shared
 * view model and emits a ClickPdpLink tracking event with the drawer state and the matched unit's
 * URL. It then checks the product id, unit id and URL, and reports the first missing one as a
 * ShoppingError. When all three are present, the host's link listener gets the first chance to
 * handle the click; otherwise the URL is opened with an ACTION_VIEW intent. When productStateFlow
 * holds null, the click does nothing.
 */
package com.zendevia.shopping.internal.productdetails

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.error.shopping.ShoppingError
import com.zendevia.shopping.ShoppingEvent
import com.zendevia.shopping.internal.toProductPayload

internal class PdpLinkClickFunction(private val fragment: ProductDetailsFragment) : () -> Unit {

    override fun invoke() {
        val viewModel = fragment.viewModel.value
        val sharedViewModel = viewModel.sharedViewModel
        val shoppingImpl = viewModel.shoppingImpl
        val browserLauncher = viewModel.browserLauncher

        // The tracking event is emitted before any checks, so it fires even when a later check
        // reports an error.
        sharedViewModel.productStateFlow.value?.let { reducerState ->
            val matchedUnit = reducerState.findMatchingUnit()

            sharedViewModel.emitEvent(
                ShoppingEvent.ClickPdpLink(
                    reducerState.toProductPayload(),
                    when (sharedViewModel.drawerState.value) {
                        // 3: drawer fully expanded
                        3 -> TrackingEvent.VisitorEvent.Shopping.EventTrackingDrawerState.FULL
                        else -> TrackingEvent.VisitorEvent.Shopping.EventTrackingDrawerState.PARTIAL
                    },
                    matchedUnit?.url
                )
            )
        }

        sharedViewModel.productStateFlow.value?.let { reducerState ->
            val product = reducerState.currentProduct
            val productId = product.id
            // findMatchingUnit is called once for the id and once for the URL; either result may
            // be null.
            val unitId = reducerState.findMatchingUnit()?.id
            val url = reducerState.findMatchingUnit()?.url

            val productLinkClickListener = shoppingImpl.onProductLinkClickListener
            // The checks run in order, so only the first failure is reported: with a null
            // productId and a null url, only NullProductId is sent.
            when {
                productId == null -> shoppingImpl.notifyShoppingError(ShoppingError.ShowProductInfoError.NullProductId)
                unitId == null -> shoppingImpl.notifyShoppingError(ShoppingError.ShowProductInfoError.NullUnitId)
                url == null -> shoppingImpl.notifyShoppingError(ShoppingError.ShowProductInfoError.NullProductWebUrl)
                else -> {

                    // A missing listener and a listener that returns false are treated the same
                    // way, and both fall through to opening the browser.
                    val used =
                        productLinkClickListener?.onProductLinkClick(
                            productId,
                            unitId,
                            url,
                            sharedViewModel.videoInfo,
                            product
                        )
                            ?: false
                    if (!used) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        // NEW_TASK lets startActivity run from a context that is not an Activity.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        // Only ActivityNotFoundException is turned into false; any other exception
                        // from startActivity propagates.
                        val isSuccessful = try {
                            browserLauncher.context.startActivity(intent)
                            true
                        } catch (e: ActivityNotFoundException) {
                            browserLauncher.logger.e("Browser not found", throwable = e)
                            false
                        }
                        if (!isSuccessful) {
                            shoppingImpl.notifyShoppingError(ShoppingError.ShowProductInfoError.FailedToLaunchUrl)
                        }
                    }
                }
            }
        }
    }
}
