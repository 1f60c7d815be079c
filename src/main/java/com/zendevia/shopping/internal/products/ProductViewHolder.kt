/*
 * Fills one product row from a ProductListItem: titles, prices, a one-based position label, the
 * key moment badge, theme colours and the product image. Theme and image loading go through the
 * owning ProductsAdapter. A click on an available product goes to the shared view model, which is
 * reached through the adapter's click listener. It emits a click event, then either opens the
 * built-in details screen or passes the product to the registered card click listener.
 */
package com.zendevia.shopping.internal.products

import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.imageloading.ImageLoaderConfig
import com.zendevia.shopping.R
import com.zendevia.shopping.ProductCardsOptions
import com.zendevia.shopping.ShoppingEvent
import com.zendevia.shopping.ShoppingTheme
import com.zendevia.shopping.databinding.FwShoppingItemProductBinding
import com.zendevia.shopping.internal.shared.NavigationAction
import com.zendevia.shopping.internal.shared.ProductDetailsSelectAction
import com.zendevia.shopping.internal.shared.Screen
import com.zendevia.shopping.internal.toProductPayload
import com.zendevia.utility.setOnSingleClick
import kotlinx.coroutines.flow.update

internal class ProductViewHolder(
    private val adapter: ProductsAdapter,
    private val binding: FwShoppingItemProductBinding,
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Rows are recycled, so every visibility is set on each bind; index is zero-based, so index 0
     * shows position 1.
     */
    fun bind(item: ProductListItem, index: Int) {
        binding.tvTitle.text = item.productName
        binding.tvSubTitle.visibility = if (item.productSubtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.tvSubTitle.text = item.productSubtitle
        if (item.hidePrice) {
            binding.tvOriginalPrice.visibility = View.GONE
            binding.tvPrice.visibility = View.GONE
            binding.tvDiscount.visibility = View.GONE
        } else {
            // The struck-through original price only appears with a current price; an original
            // price without a current price falls to the last branch, which hides both.
            if (item.priceLabel.originalPrice != null && item.priceLabel.price != null) {
                binding.tvOriginalPrice.visibility = View.VISIBLE

                // The strikethrough spans the whole string, from 0 to its length, and
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge unstruck.
                val spanString = SpannableString(item.priceLabel.originalPrice)
                spanString.setSpan(
                    StrikethroughSpan(),
                    0,
                    item.priceLabel.originalPrice.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
                binding.tvOriginalPrice.text = spanString
            } else if (item.priceLabel.price != null) {
                binding.tvOriginalPrice.visibility = View.GONE
            } else {
                // These hides stand, because the check below only shows tvPrice again when a price
                // exists.
                binding.tvOriginalPrice.visibility = View.GONE
                binding.tvPrice.visibility = View.GONE
            }
            if (item.priceLabel.price != null) {
                binding.tvPrice.visibility = View.VISIBLE
                binding.tvPrice.text = item.priceLabel.price
            }

            // The discount is shown or hidden on its own, whatever the prices are.
            binding.tvDiscount.visibility = if (item.priceLabel.discount.isNullOrEmpty()) View.GONE else View.VISIBLE
            binding.tvDiscount.text = item.priceLabel.discount
        }

        binding.tvSort.text = binding.root.context.getString(R.string.fw_shopping__product_position, index + 1)

        // The click listener is replaced on every bind, so a recycled row never fires the previous
        // item's callback; a null callback makes the click do nothing.
        binding.keyMoment.init(item.theme == ShoppingTheme.DARK)
        binding.keyMoment.visibility = if (item.hasKeyMoment) View.VISIBLE else View.GONE
        binding.keyMoment.setOnClickListener {
            item.onKeyMomentClicked?.invoke()
        }

        val isAvailable = item.product.isAvailable
        // The same availability flag also decides whether the row's click does anything.
        adapter.bindItemTheme(binding, item.theme, isAvailable, item.isHighlighted)

        with(binding) {
            item.iconUrl?.let {
                // Clearing first keeps a recycled row from showing the previous product's image
                // while the new one loads; a null URL sets the placeholder directly.
                ivImage.setImageDrawable(null)
                adapter.imageLoader.load(
                    it,
                    ivImage,
                    ImageLoaderConfig.Builder()
                        .placeholder(R.drawable.fw_shopping__product_placeholder)
                        .error(R.drawable.fw_shopping__product_placeholder)
                        .build(),
                )
            } ?: ivImage.setImageResource(R.drawable.fw_shopping__product_placeholder)
            root.setOnSingleClick {
                if (isAvailable) {
                    // Reports the click, then either opens the built-in product details
                    // screen or hands the product to the registered details handler.
                    val product = item.product
                    // The cast throws ClassCastException unless the adapter's click listener is a
                    // ProductsFragment.
                    val shoppingViewModel = (adapter.onProductClickListener as ProductsFragment).viewModel.sharedViewModel
                    shoppingViewModel.emitEvent(
                        ShoppingEvent.ClickProductListItem(
                            shoppingViewModel.shoppingImpl.viewOptionsFlow.value.productCards is ProductCardsOptions.Custom,
                            product.toProductPayload(),
                        ),
                    )
                    // With no registered card listener, the product state is stored before
                    // navigation to the details screen is requested.
                    if (shoppingViewModel.shoppingImpl.onProductCardClickListener == null) {
                        val state = shoppingViewModel.buildProductState(product)
                        shoppingViewModel.productState.update { state }
                        shoppingViewModel.navigateTo(Screen.PRODUCT_DETAILS, true)
                        shoppingViewModel.emitNavigationAction(NavigationAction.ShowScreen)
                    } else {
                        // Otherwise the listener gets the product and a ProductDetailsSelectAction
                        // bound to the same view model.
                        shoppingViewModel.dispatchProductCardClick(
                            product,
                            ProductDetailsSelectAction(shoppingViewModel, product),
                        )
                    }
                }
            }
        }
    }
}
