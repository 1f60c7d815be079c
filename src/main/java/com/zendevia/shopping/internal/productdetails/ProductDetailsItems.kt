/*
 * Defines the rows of the product details list, the diff rules between two lists of them, and the
 * view holders that draw them. ProductDetailsDiffCallback matches rows by class and product id,
 * and for option rows also by name. It compares contents by data class equality. When only the
 * header's focused image or the title row's prices change, it returns payloads. Each holder's bind
 * casts the item to its own row type, so the adapter must pair row types with holders. Holders
 * reach the ProductDetailsAdapter for taps, the image loader and the coroutine scope that renders
 * the description.
 */
package com.zendevia.shopping.internal.productdetails

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.common.product.ProductImage
import com.zendevia.imageloading.ImageLoader
import com.zendevia.imageloading.ImageLoaderConfig
import com.zendevia.shopping.R
import com.zendevia.shopping.ShoppingTheme
import com.zendevia.shopping.databinding.FwShoppingItemProductDetailsColorSelectorBinding
import com.zendevia.shopping.databinding.FwShoppingItemProductDetailsDescriptionBinding
import com.zendevia.shopping.databinding.FwShoppingItemProductDetailsHeaderBinding
import com.zendevia.shopping.databinding.FwShoppingItemProductDetailsOptionsBinding
import com.zendevia.shopping.databinding.FwShoppingItemProductTitleBinding
import com.zendevia.shopping.internal.ProductAttribute
import com.zendevia.shopping.internal.color
import com.zendevia.shopping.internal.productdetails.colorselector.ColorOptionsAdapter
import com.zendevia.shopping.internal.productdetails.colorselector.ColorSelectorData
import kotlinx.coroutines.launch

/** One row of the product details list. */
internal sealed interface ProductDetailsItem {
    /**
     * Used by the diff callback to match old and new rows, so rows of different products never
     * count as the same row.
     */
    val productId: String
}

/** The product's images, the one to show first, and its key moment chip. */
internal data class HeaderItem(
    override val productId: String,
    val images: List<ProductImage>,
    val imageFocusedPosition: Int,
    val theme: ShoppingTheme,
    val currentProductHasKeyMoment: Boolean,
    val onKeyMomentClicked: (() -> Unit)?,
) : ProductDetailsItem

/** Name, price (with the regular price and discount of a sale) and the product page link. */
internal data class PriceItem(
    override val productId: String,
    val name: String?,
    val price: String,
    val regularPrice: String,
    val showLink: Boolean,
    val title: Int,
    val priceTagBackgroundTint: Int,
    val hidePrice: Boolean,
    val discount: String?,
) : ProductDetailsItem {
    /**
     * A sale is marked by a non-empty regular price. For example, regularPrice "" gives false and
     * the struck-through price stays hidden.
     */
    val hasSale: Boolean get() = regularPrice.isNotEmpty()
}

/** The colour panel. */
internal data class ColorSelectorItem(
    override val productId: String,
    val backgroundTint: Int,
    val data: ColorSelectorData,
) : ProductDetailsItem

/** One option (size, material ...) with its chosen value; a tap opens the option's values. */
internal data class SelectionItem(
    override val productId: String,
    val productAttribute: ProductAttribute,
    val name: String,
    val value: String,
    val selected: Boolean,
    val ringColor: Int,
) : ProductDetailsItem {
    /**
     * Unlike the title fields, ringColor holds a colour value rather than a resource id.
     * OptionsViewHolder passes it straight to setTextColor.
     */
    companion object {
        const val DARK_RING_COLOR = Color.WHITE
        const val LIGHT_RING_COLOR = Color.BLACK
    }
}

/** The product's description (HTML). */
internal data class DescriptionItem(
    override val productId: String,
    val description: String,
    val title: Int,
    val subTitle: Int,
) : ProductDetailsItem

/** The rows of the product details screen. */
internal data class ItemsState(val items: List<ProductDetailsItem>)

/** One-off requests of the product details screen. */
internal sealed class ProductDetailsEvent(val position: Int) {
    /** Scroll the list to the row at [position]. */
    class ScrollToPosition(position: Int) : ProductDetailsEvent(position)
}

/** Orders images by their position; images without one go last. */
internal class ImageComparator : Comparator<ProductImage> {
    /**
     * A missing position becomes Int.MAX_VALUE, so positions 2, null and 0 sort as 0, 2, null. A
     * real position of Int.MAX_VALUE ties with a missing one.
     */
    override fun compare(a: ProductImage, b: ProductImage): Int =
        compareValues(a.position ?: Int.MAX_VALUE, b.position ?: Int.MAX_VALUE)
}

/** Scrolls a row into view, aligned as [snapPreference] says (LinearSmoothScroller.SNAP_TO_*). */
internal class SmoothScroller(context: Context, private val snapPreference: Int) : LinearSmoothScroller(context) {
    /**
     * The returned preference decides where the target row stops: SNAP_TO_START puts its top at
     * the list's top, and SNAP_TO_END puts its bottom at the list's bottom.
     */
    override fun getVerticalSnapPreference(): Int = snapPreference
}

/** Partial updates of a row: the header's shown image, the title row's prices and selection. */
internal data class ImagePositionPayload(val position: Int)
internal data class SelectionPayload(val isSelected: Boolean)
/**
 * PricePayload carries the new price and OriginalPricePayload the new regular price. The diff
 * callback emits each only when that price changed.
 */
internal data class PricePayload(val price: String)
internal data class OriginalPricePayload(val price: String)

/**
 * Lets the list update a row in place when only its focused image or its prices changed.
 */
internal class ProductDetailsDiffCallback : DiffUtil.ItemCallback<ProductDetailsItem>() {
    /**
     * The class check runs first, so the cast to SelectionItem happens only when both rows are
     * option rows. Option rows of one product, such as Size and Material, are told apart by name.
     */
    override fun areItemsTheSame(oldItem: ProductDetailsItem, newItem: ProductDetailsItem): Boolean =
        oldItem::class == newItem::class && oldItem.productId == newItem.productId &&
            (oldItem !is SelectionItem || oldItem.name == (newItem as SelectionItem).name)

    /**
     * Uses data class equality over every field, including the onKeyMomentClicked lambda, so a new
     * lambda instance makes two headers differ.
     */
    override fun areContentsTheSame(oldItem: ProductDetailsItem, newItem: ProductDetailsItem): Boolean =
        oldItem == newItem

    /**
     * Returns null when more than these fields changed, which makes the adapter rebind the row in
     * full.
     */
    override fun getChangePayload(oldItem: ProductDetailsItem, newItem: ProductDetailsItem): Any? = when {
        // Copies the old header with the new focused position and compares. If the result equals
        // the new header, only the position moved. For example, 0 becomes 2 with the rest equal,
        // giving [ImagePositionPayload(2)].
        oldItem is HeaderItem && newItem is HeaderItem && oldItem.copy(imageFocusedPosition = newItem.imageFocusedPosition) == newItem ->
            listOf(ImagePositionPayload(newItem.imageFocusedPosition))
        // Uses the same check for prices. Because contents already differ, at least one payload
        // results. For example, price "$10" becoming "$8" with an unchanged regular price gives
        // [PricePayload("$8")].
        oldItem is PriceItem && newItem is PriceItem &&
            oldItem.copy(price = newItem.price, regularPrice = newItem.regularPrice) == newItem ->
            listOfNotNull(
                PricePayload(newItem.price).takeIf { oldItem.price != newItem.price },
                OriginalPricePayload(newItem.regularPrice).takeIf { oldItem.regularPrice != newItem.regularPrice },
            )
        else -> null
    }
}

/**
 * Every holder receives the list's common row type and casts it to its own. Pairing a holder with
 * the wrong row throws ClassCastException.
 */
internal abstract class ProductDetailsViewHolder(view: android.view.View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(item: ProductDetailsItem)
}

/** The images pager and the key moment chip. */
internal class HeaderViewHolder(
    val binding: FwShoppingItemProductDetailsHeaderBinding,
    private val imageLoader: ImageLoader,
) : ProductDetailsViewHolder(binding.root) {
    /**
     * One image adapter per holder, kept across binds; each bind only swaps its list.
     */
    private val images = ImagesAdapter(imageLoader)

    init {
        binding.imagePager.adapter = images
    }

    override fun bind(item: ProductDetailsItem) {
        item as HeaderItem
        // Assigning the list notifies a full data change, so every page rebinds and reloads its
        // image.
        images.images = item.images
        binding.imagePager.setCurrentPosition(item.imageFocusedPosition)
        // Only the DARK theme gives the chip white text; any other theme gives black.
        binding.keyMoment.init(item.theme == ShoppingTheme.DARK)
        binding.keyMoment.isVisible = item.currentProductHasKeyMoment
        // A new listener is set on each bind, so a tap reaches the current item's callback. A null
        // callback makes the tap do nothing.
        binding.keyMoment.setOnClickListener { item.onKeyMomentClicked?.invoke() }
    }

    private class ImagesAdapter(private val imageLoader: ImageLoader) : RecyclerView.Adapter<ImagesAdapter.Holder>() {
        var images: List<ProductImage> = emptyList()
            set(value) {
                field = value
                // There is no finer diffing: the whole pager redraws on every assignment, even of
                // an equal list.
                notifyDataSetChanged()
            }

        class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

        override fun getItemCount() = images.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
            ImageView(parent.context).apply {
                // Each page fills the pager and is centre-cropped.
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.CENTER_CROP
            },
        )

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // Loads the URL of the image at this position into the page's ImageView, with the
            // product placeholder drawable set in the config.
            imageLoader.load(
                images[position].url,
                holder.image,
                ImageLoaderConfig.Builder().placeholder(R.drawable.fw_shopping__product_placeholder).build(),
            )
        }
    }
}

/** Name, prices and the product page link. */
internal class TitleViewHolder(
    private val adapter: ProductDetailsAdapter,
    val binding: FwShoppingItemProductTitleBinding,
) : ProductDetailsViewHolder(binding.root) {
    override fun bind(item: ProductDetailsItem) {
        item as PriceItem
        val context = binding.root.context
        binding.tvTitle.text = item.name
        // title and priceTagBackgroundTint are passed through context.color before use, unlike the
        // option rows' ringColor.
        binding.tvTitle.setTextColor(context.color(item.title))
        binding.tvPrice.text = item.price
        binding.tvPrice.setTextColor(context.color(item.title))
        binding.tvPrice.isVisible = !item.hidePrice
        binding.tvOriginalPrice.text = item.regularPrice
        // The strike-through flag is OR-ed into the existing flags, so binds keep the other flags,
        // and a recycled view never loses it.
        binding.tvOriginalPrice.paintFlags = binding.tvOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        binding.tvOriginalPrice.setTextColor(context.color(item.priceTagBackgroundTint))
        // Set before bindSelection, which reads this text to decide whether the discount shows.
        binding.tvDiscount.text = item.discount
        // Binds as selected, so the old price and the discount show whenever the product is on
        // sale and its price is not hidden.
        bindSelection(true, item.hasSale && !item.hidePrice)
        binding.tvLink.isVisible = item.showLink
        binding.tvLink.setOnClickListener { adapter.onPdpLinkClick() }
    }

    /** Sale prices show only for a chosen unit on sale. */
    fun bindSelection(isSelected: Boolean, hasSale: Boolean) {
        binding.tvOriginalPrice.isVisible = isSelected && hasSale
        // The discount also needs non-empty text. For example, hasSale true with discount null
        // shows the struck-through price but hides the discount.
        binding.tvDiscount.isVisible = isSelected && hasSale && !binding.tvDiscount.text.isNullOrEmpty()
    }
}

/** The colour panel: the chosen colour's name and the colours. */
internal class ColorSelectorViewHolder(
    private val adapter: ProductDetailsAdapter,
    val binding: FwShoppingItemProductDetailsColorSelectorBinding,
) : ProductDetailsViewHolder(binding.root) {
    /**
     * Colour taps go to the adapter's onColorClickListener; ColorOptionsAdapter already drops taps
     * on disabled colours.
     */
    private val colors = ColorOptionsAdapter(adapter.imageLoader) { adapter.onColorClickListener(it) }

    init {
        // A horizontal row of colours, set up once when the holder is created.
        binding.rvColors.layoutManager = LinearLayoutManager(binding.root.context, LinearLayoutManager.HORIZONTAL, false)
        binding.rvColors.adapter = colors
    }

    override fun bind(item: ProductDetailsItem) {
        item as ColorSelectorItem
        binding.tvColor.text = item.data.color
        binding.tvColor.setTextColor(binding.root.context.color(item.data.title))
        // Assigning the options redraws the whole colour row.
        colors.items = item.data.colorOptions
    }
}

/** One option and its chosen value; a tap opens the option's values. */
internal class OptionsViewHolder(
    private val adapter: ProductDetailsAdapter,
    val binding: FwShoppingItemProductDetailsOptionsBinding,
) : ProductDetailsViewHolder(binding.root) {
    override fun bind(item: ProductDetailsItem) {
        item as SelectionItem
        binding.tvName.text = item.name
        binding.tvValue.text = item.value
        binding.tvName.setTextColor(item.ringColor)
        binding.tvValue.setTextColor(item.ringColor)
        binding.root.isSelected = item.selected
        // The listener captures this item and is replaced on each bind, so a recycled row reports
        // the attribute it now shows.
        binding.root.setOnClickListener { adapter.onAttributeClickListener.onAttributeClicked(item.productAttribute) }
    }
}

/** The description, its HTML turned into text off the main thread. */
internal class DescriptionViewHolder(
    private val adapter: ProductDetailsAdapter,
    val binding: FwShoppingItemProductDetailsDescriptionBinding,
) : ProductDetailsViewHolder(binding.root) {
    override fun bind(item: ProductDetailsItem) {
        item as DescriptionItem
        val context = binding.root.context
        binding.tvTitle.setTextColor(context.color(item.title))
        binding.tvDescription.setTextColor(context.color(item.subTitle))
        // The HTML is rendered in a coroutine on the adapter's lifecycle scope, so bind returns at
        // once. SubTitleTextLoader is given the holder, adapter, resources and item to finish the
        // work.
        adapter.lifecycleCoroutineScope.launch {
            SubTitleTextLoader(this@DescriptionViewHolder, adapter, binding.root.resources, item).load()
        }
    }
}
