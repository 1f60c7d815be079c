/*
 * Turns a list of HighlightedItemV2 into product rows showing an image, a title, price texts and a
 * sold-out state, and passes the item's Product to the given callback when a row is clicked. Lists
 * arrive through ListAdapter, DiffUtils decides which rows to rebind, and onBindViewHolder hands
 * each item to ItemViewHolder.bind. Because ItemViewHolder is an inner class, bind reads the
 * adapter's current itemCount to choose the row width, which is why onCurrentListChanged rebinds
 * every row when the count crosses one. Images load through the injected ImageLoader, with the
 * shopping placeholder as fallback.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.product.presentation

import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.common.product.Product
import com.zendevia.imageloading.ImageLoader
import com.zendevia.imageloading.ImageLoaderConfig
import com.zendevia.player.common.R
import com.zendevia.player.common.databinding.FwPlayerCommonHighlightedProductV2Binding
import com.zendevia.utility.setOnSingleClick

/**
 * Rows are matched by id and rebound when an item is no longer equal to the previous one, as
 * decided by DiffUtils, or when the list goes from one item to several or back.
 */
internal class HighlightProductsAdapterV2(
    private val imageLoader: ImageLoader,
    private val onProductClick: (product: Product) -> Unit
): ListAdapter<HighlightedItemV2, HighlightProductsAdapterV2.ItemViewHolder>(HighlightProductsAdapterV2.DiffUtils()) {

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    // A row's width depends on whether it is alone, so the rows are bound again when the list goes
    // from one item to several or back.
    override fun onCurrentListChanged(previousList: List<HighlightedItemV2>, currentList: List<HighlightedItemV2>) {
        // The isNotEmpty check skips the first list, when there are no rows to resize yet.
        // Example: going from 1 to 3 items gives true != false, so rows 0 to 2 are rebound; going
        // from 2 to 3 gives false != false, so nothing happens.
        if (previousList.isNotEmpty() && (previousList.size == 1) != (currentList.size == 1)) {
            notifyItemRangeChanged(0, currentList.size)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = FwPlayerCommonHighlightedProductV2Binding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemViewHolder(binding)
    }

    inner class ItemViewHolder(val binding: FwPlayerCommonHighlightedProductV2Binding):
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Every view property is set on each call, because a recycled holder still shows the
         * previous item's state.
         */
        fun bind(item: HighlightedItemV2) {
            val context = binding.root.context
            // The listener captures this item, so it is set again on each bind to report the item
            // now shown.
            binding.root.setOnSingleClick {
                onProductClick(item.product)
            }
            // A single item fills the whole list; several items use a fixed width
            if (itemCount == 1) {
                binding.root.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            } else {
                // getDimension returns pixels as a float, which toInt truncates.
                val widthPx = context.resources.getDimension(R.dimen.fw_player_common__highlight_product_width).toInt()
                binding.root.layoutParams = RecyclerView.LayoutParams(widthPx, MATCH_PARENT)
            }
            val url = item.url
            // With no URL the placeholder is set directly so a recycled view does not keep another
            // item's image; the same placeholder covers loading and failed loads.
            if (url != null) {
                imageLoader.load(
                    imageUrl = url,
                    imageView = binding.ivProductImage,
                    imageLoaderConfig = ImageLoaderConfig.Builder().apply {
                        placeholder(com.zendevia.shopping.R.drawable.fw_shopping__product_placeholder)
                        error(com.zendevia.shopping.R.drawable.fw_shopping__product_placeholder)
                    }.build()
                )
            } else {
                binding.ivProductImage.setImageResource(com.zendevia.shopping.R.drawable.fw_shopping__product_placeholder)
            }
            binding.tvProductTitle.text = item.name
            if (item.isAvailable) {
                val originalPrice = item.originalPrice
                val salePrice = item.price
                if (item.hidePrice) {
                    binding.tvPrice.isVisible = false
                    binding.tvOriginalPrice.isVisible = false
                    binding.tvDiscount.isVisible = false
                } else {
                    // Both prices show a struck-through original next to the sale price; no sale
                    // price hides both, even when an original price exists; a sale price alone is
                    // shown without the original.
                    if (originalPrice != null && salePrice != null) {
                        binding.tvOriginalPrice.isVisible = true
                        // The span covers the whole string, and EXCLUSIVE_EXCLUSIVE keeps text
                        // added at either edge from being struck through.
                        val spannableString = SpannableString(originalPrice)
                        spannableString.setSpan(
                            StrikethroughSpan(), 0, originalPrice.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        binding.tvOriginalPrice.text = spannableString
                        binding.tvPrice.isVisible = true
                        binding.tvPrice.text = salePrice
                    } else if (salePrice == null){
                        binding.tvPrice.isVisible = false
                        binding.tvOriginalPrice.isVisible = false
                    } else {
                        binding.tvOriginalPrice.isVisible = false
                        binding.tvPrice.isVisible = true
                        binding.tvPrice.text = salePrice
                    }
                    // The discount shows only when it is neither null nor empty.
                    val hasDiscount = !item.discount.isNullOrEmpty()
                    binding.tvDiscount.isVisible = hasDiscount
                    binding.tvDiscount.text = item.discount
                }
                binding.tvPrice.text = item.price
            } else {
                // Unavailable items ignore every price field and show the sold-out string in the
                // price view.
                binding.tvPrice.isVisible = true
                binding.tvDiscount.isVisible = false
                binding.tvOriginalPrice.isVisible = false
                binding.tvPrice.text = context.getString(com.zendevia.shopping.R.string.fw_shopping__sold_out)
            }
        }
    }

    /**
     * Rows are matched by id, and the contents check uses equals, so an item whose equals returns
     * false for the old one is rebound.
     */
    internal class DiffUtils() : DiffUtil.ItemCallback<HighlightedItemV2>() {
        override fun areItemsTheSame(oldItem: HighlightedItemV2, newItem: HighlightedItemV2): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: HighlightedItemV2, newItem: HighlightedItemV2): Boolean {
            return oldItem == newItem
        }
    }
}
