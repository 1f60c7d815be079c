/*
 * Renders a list of ProductListItem rows in a RecyclerView. Each item is shown as a full product
 * row or as an empty hidden row, chosen by its hidden flag. The owner replaces the rows either
 * through submitList or by editing products directly and then notifying. bindItemTheme styles a
 * product row from three inputs: the theme, whether the item is in stock, and whether it is
 * pinned.
 */
package com.zendevia.shopping.internal.products

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.imageloading.ImageLoader
import com.zendevia.shopping.R
import com.zendevia.shopping.ShoppingTheme
import com.zendevia.shopping.databinding.FwShoppingItemHiddenProductBinding
import com.zendevia.shopping.databinding.FwShoppingItemProductBinding
import com.zendevia.shopping.internal.color
import com.zendevia.uikit.R as uikitR

internal class ProductsAdapter(
    val imageLoader: ImageLoader,
    internal val onProductClickListener: OnProductClickListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        // Stable ids make RecyclerView rely on getItemId, so each row's id must stay the same for
        // as long as its item is in the list.
        setHasStableIds(true)
    }

    /**
     * Backing list that the other methods index by position. ProductsStateCollector also clears
     * and refills it directly, so any change here must be followed by a notify call.
     */
    val products = mutableListOf<ProductListItem>()

    /** Shows [list] in place of the current rows. */
    fun submitList(list: List<ProductListItem>) {
        // Clears first so the old and new lists never mix. notifyDataSetChanged then rebinds every
        // row, because no diffing is done.
        products.clear()
        products.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type comes from getItemViewType, so hidden items get the hidden layout and all
        // others get the product layout.
        return if (viewType == VIEW_TYPE_HIDDEN) {
            HiddenProductViewHolder(
                FwShoppingItemHiddenProductBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        } else {
            ProductViewHolder(
                this,
                FwShoppingItemProductBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Hidden holders are never bound. Only product rows receive their item and position.
        if (holder is ProductViewHolder) {
            holder.bind(products[position], position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (products[position].hidden) VIEW_TYPE_HIDDEN else VIEW_TYPE_PRODUCT
    }

    override fun getItemId(position: Int): Long {
        // The product id's hashCode is widened to Long. A product with a null id gets 0L.
        return products[position].product.id?.hashCode()?.toLong() ?: 0L
    }

    override fun getItemCount(): Int {
        // Counts only non-hidden items. For example, five items with two hidden report 3.
        return products.count { !it.hidden }
    }

    /**
     * RecyclerView reuses row views, so every branch sets the same margin, background, pin icon
     * and text colours. A recycled row therefore never keeps the previous item's style.
     */
    internal fun bindItemTheme(
        binding: FwShoppingItemProductBinding,
        theme: ShoppingTheme,
        inStock: Boolean,
        pinned: Boolean,
    ) {
        val context = binding.root.context
        // If the title's layout params are not MarginLayoutParams, this is null and every margin
        // change below is skipped.
        val layoutParams = binding.tvTitle.layoutParams as? ViewGroup.MarginLayoutParams
        // LIGHT picks the light resources. Every other theme value falls through to the dark set.
        when (theme) {
            ShoppingTheme.LIGHT -> {
                if (inStock) {
                    if (pinned) {
                        // A pinned row drops the title's end margin and takes the pinned
                        // background. An unpinned row gets the small-space margin and no
                        // background.
                        layoutParams?.marginEnd = 0
                        binding.root.setBackgroundResource(R.drawable.fw_shopping__shape_bg_product_list_item_pinned_light)
                    } else {
                        layoutParams?.marginEnd =
                            context.resources.getDimension(uikitR.dimen.fw__space_small).toInt()
                        binding.root.background = null
                    }
                    // The pin icon is shown only for pinned rows, but its image is set either way.
                    binding.ivPinned.isVisible = pinned
                    binding.ivPinned.setImageResource(R.drawable.fw_shopping__ic_pin_light)
                    binding.tvTitle.setTextColor(
                        context.color(R.color.fw_shopping__product_list_item_title_light)
                    )
                    binding.tvSubTitle.setTextColor(context.color(uikitR.color.fw__gray_60))
                    binding.tvPrice.setTextColor(
                        context.color(R.color.fw_shopping__product_list_item_title_light)
                    )
                    binding.tvOriginalPrice.setTextColor(
                        context.color(uikitR.color.fw__dark_grey_50)
                    )
                    binding.tvDiscount.setTextColor(context.color(uikitR.color.fw__gnt_red2))
                } else {
                    // Same layout rules as the in-stock branch, using the sold-out pinned
                    // background, pin icon and colour resources.
                    if (pinned) {
                        layoutParams?.marginEnd = 0
                        binding.root.setBackgroundResource(R.drawable.fw_shopping__shape_bg_product_list_item_pinned_sold_out_light)
                    } else {
                        binding.root.background = null
                        layoutParams?.marginEnd =
                            context.resources.getDimension(uikitR.dimen.fw__space_small).toInt()
                    }
                    binding.ivPinned.isVisible = pinned
                    binding.ivPinned.setImageResource(R.drawable.fw_shopping__ic_pin_sold_out_light)
                    binding.tvTitle.setTextColor(
                        context.color(R.color.fw_shopping__product_list_item_title_sold_out_light)
                    )
                    binding.tvSubTitle.setTextColor(context.color(uikitR.color.fw__gray_30))
                    binding.tvPrice.setTextColor(
                        context.color(R.color.fw_shopping__product_list_item_title_sold_out_light)
                    )
                    binding.tvOriginalPrice.setTextColor(
                        context.color(uikitR.color.fw__dark_grey_30)
                    )
                    binding.tvDiscount.setTextColor(context.color(uikitR.color.fw__gnt_red2_30))
                }
            }
            else -> {
                // In-stock styling for non-LIGHT themes, using the dark pinned background and
                // white-based text colours.
                if (inStock) {
                    if (pinned) {
                        layoutParams?.marginEnd = 0
                        binding.root.setBackgroundResource(R.drawable.fw_shopping__shape_bg_product_list_item_pinned_dark)
                    } else {
                        binding.root.background = null
                        layoutParams?.marginEnd =
                            context.resources.getDimension(uikitR.dimen.fw__space_small).toInt()
                    }
                    binding.ivPinned.isVisible = pinned
                    binding.ivPinned.setImageResource(R.drawable.fw_shopping__ic_pin_dark)
                    binding.tvTitle.setTextColor(context.color(uikitR.color.fw__gnt_white))
                    binding.tvSubTitle.setTextColor(context.color(uikitR.color.fw__gnt_white_40))
                    binding.tvPrice.setTextColor(context.color(uikitR.color.fw__gnt_white))
                    binding.tvOriginalPrice.setTextColor(context.color(uikitR.color.fw__gnt_white_40))
                    binding.tvDiscount.setTextColor(context.color(uikitR.color.fw__gnt_red2_80))
                } else {
                    // Sold-out styling for non-LIGHT themes, using the dark sold-out resources.
                    if (pinned) {
                        layoutParams?.marginEnd = 0
                        binding.root.setBackgroundResource(R.drawable.fw_shopping__shape_bg_product_list_item_pinned_sold_out_dark)
                    } else {
                        binding.root.background = null
                        layoutParams?.marginEnd =
                            context.resources.getDimension(uikitR.dimen.fw__space_small).toInt()
                    }
                    binding.ivPinned.isVisible = pinned
                    binding.ivPinned.setImageResource(R.drawable.fw_shopping__ic_pin_sold_out_dark)
                    binding.tvTitle.setTextColor(context.color(uikitR.color.fw__gnt_white_50))
                    binding.tvSubTitle.setTextColor(context.color(uikitR.color.fw__gnt_white_80))
                    binding.tvPrice.setTextColor(context.color(uikitR.color.fw__gnt_white_50))
                    binding.tvOriginalPrice.setTextColor(context.color(uikitR.color.fw__gnt_white_80))
                    binding.tvDiscount.setTextColor(context.color(uikitR.color.fw__gnt_red2_50))
                }
            }
        }
        binding.soldOutOverlay.setBackgroundColor(context.color(R.color.fw_shopping__product_grey_50))
        // The overlay shows only for out-of-stock items.
        binding.soldOutOverlay.isVisible = inStock.not()
        // Only in-stock rows get the rounded ripple foreground, so sold-out rows show no press
        // feedback.
        binding.root.foreground = if (inStock) {
            ContextCompat.getDrawable(binding.root.context, R.drawable.fw_shopping__ripple_rounded)
        } else {
            null
        }
    }

    /**
     * getItemViewType returns these codes and onCreateViewHolder compares against them to pick a
     * layout.
     */
    private companion object {

        const val VIEW_TYPE_PRODUCT = 0

        const val VIEW_TYPE_HIDDEN = 1
    }
}
