/*
 * Builds the strip of product cards under a video. init rebinds the view to its parent's DI scope
 * and takes the shared ShoppingViewModel, the shopping view options and a locale from that scope.
 * It then drops hidden products and submits one card item per remaining product to a new adapter.
 * The options choose the card kind: Custom hands each product to the host's view provider, while
 * Default fills a prebuilt item from the options, the theme and localized prices. Card taps and
 * impression events both go through the shared view model, so onVisibilityChanged does nothing
 * until init has run.
 */
package com.zendevia.shopping.view.productcards

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.common.product.Product
import com.zendevia.di.android.EmptyScope
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findParentScopeId
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.imageloading.ImageLoader
import com.zendevia.shopping.ProductCardsOptions
import com.zendevia.shopping.R
import com.zendevia.shopping.ShoppingEvent
import com.zendevia.shopping.ShoppingTheme
import com.zendevia.shopping.internal.ShoppingImpl
import com.zendevia.shopping.internal.getPriceLabels
import com.zendevia.shopping.internal.shared.ShoppingViewModel
import java.util.Locale

/**
 * The strip of product cards under a video. It joins the scope of the player screen that shows it
 * (its shared shopping view model): a tap on a card opens that product in the shopping sheet, and
 * each card is reported once as seen while the player is visible.
 */
class ProductCardsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), ViewScopeComponent {

    override val view: View
        get() = this

    /**
     * This is the scope every inject() reads from, and init rebinds it before the first lookup.
     */
    override val scope = EmptyScope()

    private val recyclerView = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    /**
     * Holds the non-hidden products in card order, and card click indices point into this list.
     */
    private var products: List<Product> = emptyList()
    private var sharedViewModel: ShoppingViewModel? = null
    /**
     * This set is never cleared, not even by a later init, so each product id is reported at most
     * once for the lifetime of this view.
     */
    private val reportedProductIds = mutableSetOf<String>()

    init {
        addView(recyclerView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /**
     * Looks up T under the empty qualifier and throws IllegalStateException when the scope has
     * none. The locale lookup below calls provideOrNull directly, so a missing locale provider
     * falls back to a default instead of throwing.
     */
    private inline fun <reified T> inject(): T =
        scope.provideOrNull(createKey("", T::class.java), ParametersHolder()) ?: error("No value found for type ${T::class.java}")

    fun init(embedInstanceId: String, products: List<Product>, feedElement: FeedElement) {
        // Unbinds first so that a repeated init, for example for another video, starts from a
        // fresh binding.
        unbindDi()
        bindDi(findParentScopeId())
        val shoppingViewModel = inject<ShoppingViewModel>().also { it.feedElement = feedElement }
        sharedViewModel = shoppingViewModel
        // Reads the options once, so later changes to the options do not rebuild the cards until
        // init runs again.
        val options = inject<ShoppingImpl>().viewOptionsFlow.value
        val cards = options.productCards
        // Prices use the provider's locale when the scope has one, and the device default
        // otherwise.
        val locale = scope.provideOrNull(createKey("", LocaleProvider::class.java), ParametersHolder())?.locale ?: Locale.getDefault()
        // hidden is nullable, and only an explicit true hides a product, so both null and false
        // are shown.
        this.products = products.filter { it.hidden != true }
        // Custom cards get their size from widthPx and heightPx. Default cards get WRAP_CONTENT
        // and a null view provider here, and carry their own width and height options in each item
        // instead.
        val adapter = ProductCardsAdapter(
            inject<ImageLoader>(),
            (cards as? ProductCardsOptions.Custom)?.widthPx ?: ViewGroup.LayoutParams.WRAP_CONTENT,
            (cards as? ProductCardsOptions.Custom)?.heightPx ?: ViewGroup.LayoutParams.WRAP_CONTENT,
            (cards as? ProductCardsOptions.Custom)?.customViewProvider,
            shoppingViewModel.videoInfo,
        )
        // The index is looked up in the filtered list, which matches the submitted item order
        // because both are built from that same list.
        val onItemClick: (Int) -> Unit = { index -> shoppingViewModel.onProductClicked(this.products[index]) }
        adapter.submitList(
            this.products.map { product ->
                when (cards) {
                    is ProductCardsOptions.Custom -> ProductCardItemCustom(product.internalId, product, onItemClick)
                    is ProductCardsOptions.Default -> {
                        val prices = product.getPriceLabels(locale)
                        // The price shows only when the option allows it and the product does not
                        // hide it. The image falls back from the main image to the first entry of
                        // images, and otherwise stays null. Any ctaText other than BUY_NOW gets
                        // the shop-now string.
                        ProductCardItemDefault(
                            productId = product.internalId,
                            productName = product.name.orEmpty(),
                            priceLabel = prices.price.orEmpty(),
                            originalPriceLabel = prices.originalPrice,
                            productImageUrl = product.image?.url ?: product.images.firstOrNull()?.url,
                            ctaLabel = context.getString(
                                if (cards.ctaText == ProductCardsOptions.Text.BUY_NOW) R.string.fw_shopping__buy_now else R.string.fw_shopping__shop_now,
                            ),
                            isCtaVisible = cards.hasBuyNowButton,
                            isPriceVisible = cards.hasPriceText && !product.hidePrice,
                            onItemClick = onItemClick,
                            themedResources = ProductCardItemDefault.getThemedResources(options.theme == ShoppingTheme.DARK),
                            cornerRadius = cards.cornerRadius ?: ProductCardsOptions.Default.DEFAULT_CORNER_RADIUS_DP,
                            width = cards.width,
                            height = cards.height,
                            backgroundColor = cards.backgroundColor,
                            iconConfiguration = cards.iconConfiguration,
                            nameLabel = cards.nameLabel,
                            ctaButtonStyle = cards.ctaButtonStyle,
                            priceConfiguration = cards.priceConfiguration,
                        )
                    }
                }
            },
        )
        // Each init installs a new adapter in place of the old one.
        recyclerView.adapter = adapter
    }

    /** While the player is visible, each shown card is reported once. */
    fun onVisibilityChanged(isVisible: Boolean) {
        // Before init there is no view model, so nothing is reported and nothing is recorded as
        // seen.
        val viewModel = sharedViewModel ?: return
        // Hiding does not clear the reported ids, so becoming visible again reports only products
        // not reported before.
        if (!isVisible) return
        // This works on the whole product list, not only on the cards on screen. add returns true
        // only for a new id, so the filter both records ids and keeps only the new ones; for
        // example, products A and B are emitted on the first visible call and nothing is emitted
        // on the second.
        products.filter { reportedProductIds.add(it.internalId) }
            .forEach { viewModel.emitEvent(ShoppingEvent.ProductCardImpression(it)) }
    }

    /** The cards are laid out again for the new orientation. */
    fun onScreenOrientationChanged(newConfig: Configuration) {
        // Rebinds every current item in place while the item list stays the same.
        recyclerView.adapter?.notifyDataSetChanged()
    }
}
