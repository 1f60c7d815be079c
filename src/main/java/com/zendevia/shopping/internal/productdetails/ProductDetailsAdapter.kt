/*
 * Shows product details as a RecyclerView list. Each item class maps to one layout resource ID,
 * and that ID also serves as the view type, so getItemViewType and onCreateViewHolder must list
 * the same five layouts. ProductDetailsDiffCallback drives the updates. Partial updates arrive as
 * a list of payloads, which change the image pager position, the selection state or the price
 * texts without a full rebind. View holders other than the header receive the adapter itself,
 * which gives them the click listeners, the coroutine scope, the HTML helper and the image loader.
 */
package com.zendevia.shopping.internal.productdetails

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.ListAdapter
import com.zendevia.imageloading.ImageLoader
import com.zendevia.shopping.R
import com.zendevia.shopping.databinding.FwShoppingItemProductDetailsColorSelectorBinding
import com.zendevia.shopping.databinding.FwShoppingItemProductDetailsDescriptionBinding
import com.zendevia.shopping.databinding.FwShoppingItemProductDetailsHeaderBinding
import com.zendevia.shopping.databinding.FwShoppingItemProductDetailsOptionsBinding
import com.zendevia.shopping.databinding.FwShoppingItemProductTitleBinding
import com.zendevia.shopping.internal.utils.ContextResourceHelper

internal class ProductDetailsAdapter(
    val onAttributeClickListener: ProductDetailsFragment,
    val lifecycleCoroutineScope: LifecycleCoroutineScope,
    val htmlParser: ContextResourceHelper,
    val imageLoader: ImageLoader,
    val onColorClickListener: ColorClickFunction,
    val onPdpLinkClick: PdpLinkClickFunction
) : ListAdapter<ProductDetailsItem, ProductDetailsViewHolder>(ProductDetailsDiffCallback()) {

    /**
     * Any item class not listed here throws, so a new item type needs a branch both here and in
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is HeaderItem -> R.layout.fw_shopping__item_product_details_header
        is SelectionItem -> R.layout.fw_shopping__item_product_details_options
        is DescriptionItem -> R.layout.fw_shopping__item_product_details_description
        is ColorSelectorItem -> R.layout.fw_shopping__item_product_details_color_selector
        is PriceItem -> R.layout.fw_shopping__item_product_title
        else -> throw IllegalStateException("Unknown item type")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductDetailsViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            R.layout.fw_shopping__item_product_details_header -> {
                val headerBinding = FwShoppingItemProductDetailsHeaderBinding.inflate(
                    layoutInflater,
                    parent,
                    false
                )
                // The header is square, with its height set to the screen width in pixels: on a
                // screen 1080 px wide the header is 1080 px tall. The width comes from the system
                // display metrics, not from the width of the parent.
                headerBinding.root.apply {
                    val width = Resources.getSystem().displayMetrics.widthPixels
                    layoutParams.height = width
                    requestLayout()
                }
                HeaderViewHolder(headerBinding, imageLoader)
            }
            R.layout.fw_shopping__item_product_title -> {
                TitleViewHolder(
                    this,
                    FwShoppingItemProductTitleBinding.inflate(
                        layoutInflater,
                        parent,
                        false
                    )
                )
            }
            R.layout.fw_shopping__item_product_details_color_selector -> {
                ColorSelectorViewHolder(
                    this,
                    FwShoppingItemProductDetailsColorSelectorBinding.inflate(
                        layoutInflater,
                        parent,
                        false
                    )
                )
            }
            R.layout.fw_shopping__item_product_details_options -> {
                OptionsViewHolder(
                    this,
                    FwShoppingItemProductDetailsOptionsBinding.inflate(
                        layoutInflater,
                        parent,
                        false
                    )
                )
            }
            R.layout.fw_shopping__item_product_details_description -> {
                DescriptionViewHolder(
                    this,
                    FwShoppingItemProductDetailsDescriptionBinding.inflate(
                        layoutInflater,
                        parent,
                        false
                    )
                )
            }
            else -> throw IllegalStateException("Unknown view type")
        }
    }

    override fun onBindViewHolder(holder: ProductDetailsViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    override fun onBindViewHolder(
        holder: ProductDetailsViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list means a full bind, the same path as the two-argument overload.
        if (payloads.isEmpty()) {
            val item = getItem(position)
            holder.bind(item)
            return
        }

        // Only the first payload is read, and it must be a List; any other type makes this cast
        // throw ClassCastException.
        val listPayload = payloads.firstOrNull() as List<*>
        // The entries are applied in order, and each entry that is not recognised triggers a full
        // bind of its own, so a full bind can happen more than once.
        listPayload.forEach { payload ->
            when (holder) {
                is HeaderViewHolder -> {
                    // A position change only moves the pager, which keeps the images already
                    // loaded.
                    if (payload is ImagePositionPayload) {
                        holder.binding.imagePager.setCurrentPosition(payload.position)
                    } else {
                        val item = getItem(position)
                        holder.bind(item)
                    }
                }
                is TitleViewHolder -> {
                    when (payload) {
                        is SelectionPayload -> {
                            // The as? cast gives null when the item is not a PriceItem, and
                            // hasSale then falls back to false.
                            val priceItem = getItem(position) as? PriceItem
                            holder.bindSelection(payload.isSelected, priceItem?.hasSale ?: false)
                        }
                        is PricePayload -> {
                            holder.binding.tvPrice.text = payload.price
                        }
                        is OriginalPricePayload -> {
                            holder.binding.tvOriginalPrice.text = payload.price
                        }
                        else -> {
                            val item = getItem(position)
                            holder.bind(item)
                        }
                    }
                }
                else -> {
                    val item = getItem(position)
                    holder.bind(item)
                }
            }
        }
    }
}
