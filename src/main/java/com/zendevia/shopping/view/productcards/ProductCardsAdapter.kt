/*
 * Shows product cards in a RecyclerView, picking for each item either a built-in card layout or a
 * container that hosts a caller-supplied FwProductCardView. The item's subclass picks a view type,
 * which is a layout resource id, and onCreateViewHolder maps it back to one of two holders whose
 * bind fills the card. The default holder styles the card from the item's themed resources and
 * overrides a label's color, size, line count or typeface only where a configuration supplies one.
 * Both holders report clicks through the item's onItemClick, and default cards also report
 * accessibility focus through one listener shared by every holder. List updates are diffed by
 * productId first, then by equality within the same subclass.
 */
package com.zendevia.shopping.view.productcards

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Outline
import android.graphics.PorterDuff
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.imageloading.ImageLoader
import com.zendevia.imageloading.ImageLoaderConfig
import com.zendevia.shopping.ProductCardCTAButtonStyle
import com.zendevia.shopping.ProductCardLabelConfiguration
import com.zendevia.shopping.ProductCardPriceConfiguration
import com.zendevia.shopping.R
import com.zendevia.shopping.databinding.FwShoppingProductCardContainerBinding
import com.zendevia.shopping.databinding.FwShoppingProductCardItemBinding
import com.zendevia.shopping.internal.color
import com.zendevia.shopping.internal.drawable

/**
 * cardWidthPx and cardHeightPx size only custom-card containers. customProductCardViewProvider
 * must be non-null whenever a custom item is shown, because each custom holder calls it once.
 */
internal class ProductCardsAdapter(
    private val imageLoader: ImageLoader,
    private val cardWidthPx: Int,
    private val cardHeightPx: Int,
    private val customProductCardViewProvider: (() -> FwProductCardView)?,
    private val videoInfo: VideoInfo,
) : ListAdapter<ProductCardItem, ProductCardsAdapter.ProductCardViewHolder>(DiffCallback) {

    /**
     * Starts as a no-op. The accessibility delegates read this property each time a node is
     * initialized, not when they are created, so a listener set after binding still receives focus
     * events.
     */
    private var onAccessibilityFocused: (View, Int) -> Unit = { _, _ -> }

    override fun onBindViewHolder(holder: ProductCardViewHolder, position: Int) {
        // getItem returns the ListAdapter's current list entry. Its subclass matches the holder
        // type that getItemViewType chose for the same position.
        holder.bind(getItem(position), position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductCardViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        // viewType is the layout id returned by getItemViewType, so each branch here has to match
        // one branch there.
        return when (viewType) {
            R.layout.fw_shopping__product_card_item -> {
                val binding = FwShoppingProductCardItemBinding.inflate(
                    layoutInflater,
                    parent,
                    false
                )
                ProductCardDefaultViewHolder(binding)
            }

            R.layout.fw_shopping__product_card_container -> {
                val binding = FwShoppingProductCardContainerBinding.inflate(
                    layoutInflater,
                    parent,
                    false
                )
                // Custom containers get the fixed card size from the constructor. Default cards
                // are sized only in bind, and only when the item gives a width and a height.
                binding.root.setItemSize(cardWidthPx, cardHeightPx)
                ProductCardCustomViewHolder(binding.root)
            }

            else -> {
                throw IllegalArgumentException("Unknown product card item view type: $viewType")
            }
        }
    }

    /**
     * Inflating with the parent and attachToRoot false gives the view layout params. This method
     * changes those params in place, then requests a new layout so the new size is used.
     */
    private fun View.setItemSize(widthInPx: Int, heightInPx: Int) {
        layoutParams.width = widthInPx
        layoutParams.height = heightInPx
        requestLayout()
    }

    /**
     * Recycled TextViews keep their paint flags, so both branches set the strike-through flag
     * explicitly. The null branch also clears the text so no earlier item's price is left showing.
     */
    private fun setOriginalPrice(tvPrice: TextView, item: ProductCardItemDefault) {
        if (item.originalPriceLabel != null) {
            tvPrice.paint.isStrikeThruText = true
            tvPrice.text = item.originalPriceLabel
        } else {
            tvPrice.paint.isStrikeThruText = false
            tvPrice.text = ""
        }
    }

    /**
     * Installs delegates on the whole card and on the CTA container. When either view gains
     * accessibility focus, the adapter listener is called with that view and the index given here.
     */
    private fun setupAccessibility(
        binding: FwShoppingProductCardItemBinding,
        index: Int
    ) {
        binding.root.apply {
            ViewCompat.setAccessibilityDelegate(
                this,
                object : AccessibilityDelegateCompat() {
                    override fun onInitializeAccessibilityNodeInfo(
                        host: View,
                        info: AccessibilityNodeInfoCompat
                    ) {
                        super.onInitializeAccessibilityNodeInfo(host, info)

                        // onInitializeAccessibilityNodeInfo runs whenever the node is rebuilt, not
                        // only on focus, so the listener fires only when the node is currently
                        // focused.
                        if (info.isAccessibilityFocused) {
                            onAccessibilityFocused.invoke(host, index)
                        }
                    }
                }
            )
        }

        binding.ctaLabelContainer.apply {
            ViewCompat.setAccessibilityDelegate(
                this,
                object : AccessibilityDelegateCompat() {
                    override fun onInitializeAccessibilityNodeInfo(
                        host: View,
                        info: AccessibilityNodeInfoCompat
                    ) {
                        super.onInitializeAccessibilityNodeInfo(host, info)

                        if (info.isAccessibilityFocused) {
                            onAccessibilityFocused.invoke(host, index)
                        }
                    }
                }
            )
        }
    }

    /**
     * Layout ids double as view types, so no separate constant table is needed. An item of any
     * other subclass throws here, before a holder is created.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = getItem(position)) {
            is ProductCardItemDefault -> R.layout.fw_shopping__product_card_item
            is ProductCardItemCustom -> R.layout.fw_shopping__product_card_container
            else -> throw IllegalArgumentException("Unknown product card item type: ${item.javaClass}")
        }
    }

    /**
     * Common base that lets one adapter serve both card kinds. Each subclass casts the item to the
     * subclass it expects.
     */
    abstract class ProductCardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(item: ProductCardItem, position: Int)
    }

    internal inner class ProductCardDefaultViewHolder(
        private val binding: FwShoppingProductCardItemBinding
    ) : ProductCardViewHolder(binding.root) {

        /**
         * The placeholder is shown when there is no image URL or the load fails, and hidden once a
         * load completes. The callbacks change only the placeholder container's visibility.
         */
        private fun loadImage(
            binding: FwShoppingProductCardItemBinding,
            item: ProductCardItemDefault
        ) {
            with(item) {
                productImageUrl?.let { imageUrl ->
                    imageLoader.load(
                        imageUrl = imageUrl,
                        imageView = binding.ivProductImage,
                        imageLoaderConfig = ImageLoaderConfig.Builder().onLoadCompleted {
                            binding.ivProductPlaceholderContainer.visibility = View.GONE
                        }.onLoadFailed {
                            binding.ivProductPlaceholderContainer.visibility = View.VISIBLE
                        }.build()
                    )
                } ?: run {
                    binding.ivProductPlaceholderContainer.visibility = View.VISIBLE
                }
            }
        }

        /**
         * An explicit background color takes precedence over the themed drawable. The placeholder
         * background and placeholder text color always come from the themed resources.
         */
        private fun setBackgroundStyle(
            binding: FwShoppingProductCardItemBinding,
            context: Context,
            themedResources: ProductCardItemDefault.ThemedResources,
            productCardBackgroundColor: Int?
        ) {
            if (productCardBackgroundColor != null) {
                // Clearing the background first drops the themed drawable, so setBackgroundColor
                // installs a new color drawable rather than changing the old background.
                binding.root.background = null
                binding.root.setBackgroundColor(productCardBackgroundColor)
            } else {
                binding.root.background = ContextCompat.getDrawable(
                    context, themedResources.backgroundDrawableRes
                )
            }
            binding.ivProductPlaceholderBackground.background = drawable(
                context, themedResources.imagePlaceholderBackgroundDrawableRes
            )
            with(binding.tvPlaceholderText) {
                setTextColor(
                    color(context, themedResources.imagePlaceholderTextColor)
                )
            }
        }

        private fun setCornerRadius(
            binding: FwShoppingProductCardItemBinding,
            cornerRadius: Float,
        ) {
            // The outline is computed from the view's current width and height each time it is
            // requested, so the rounded corners follow later size changes. cornerRadius is passed
            // to Outline as is.
            val outline = object : ViewOutlineProvider() {
                override fun getOutline(view: View?, outline: Outline?) {
                    view?.let {
                        outline?.setRoundRect(
                            0, 0, it.width, it.height, cornerRadius
                        )
                    }
                }
            }
            binding.root.outlineProvider = outline
            // Without clipToOutline the outline would only shape shadows. This makes child views
            // be clipped to the rounded rectangle.
            binding.root.clipToOutline = true
        }

        /**
         * Styles the CTA label and its arrow. A configured text color, or otherwise the themed
         * text color, is applied to both so they always match.
         */
        private fun setCtaButtonAndArrowStyle(
            binding: FwShoppingProductCardItemBinding,
            context: Context,
            themedResources: ProductCardItemDefault.ThemedResources,
            ctaButtonStyle: ProductCardCTAButtonStyle?
        ) {
            ctaButtonStyle?.fontSize?.let { fontSize ->
                with(binding.tvCtaLabel) {
                    // The size is given in pixels rather than sp, so it is not scaled by the
                    // user's font-size setting. When no size is configured, the label keeps its
                    // current size.
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize.toFloat())
                }
            }
            ctaButtonStyle?.typeface?.let { typeface ->
                with(binding.tvCtaLabel) {
                    setTypeface(typeface)
                }
            }
            ctaButtonStyle?.textColor?.let {
                with(binding) {
                    val color = it.toInt()
                    tvCtaLabel.setTextColor(color)
                    // SRC_ATOP paints the color only where the arrow image already has pixels, so
                    // the arrow keeps its shape and takes the label's color.
                    ivCtaLabelArrow.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                }
            } ?: run {
                with(binding) {
                    val color = color(context, themedResources.textColorRes)
                    tvCtaLabel.setTextColor(color)
                    ivCtaLabelArrow.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                }
            }
        }

        /**
         * Same pattern as the current-price styling, but the fallback color is the themed
         * original-price color instead of the general text color.
         */
        private fun setOriginalPriceLabelStyle(
            binding: FwShoppingProductCardItemBinding,
            context: Context,
            themedResources: ProductCardItemDefault.ThemedResources,
            priceConfiguration: ProductCardPriceConfiguration?
        ) {
            priceConfiguration?.originalPriceLabel?.textColor?.let {
                with(binding) {
                    val color = it.toInt()
                    tvOriginalPrice.setTextColor(color)
                }
            } ?: run {
                with(binding) {
                    val color = color(context, themedResources.textOriginalPriceColorRes)
                    tvOriginalPrice.setTextColor(color)
                }
            }
            priceConfiguration?.originalPriceLabel?.fontSize?.let { fontSize ->
                with(binding.tvOriginalPrice) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize.toFloat())
                }
            }
            priceConfiguration?.originalPriceLabel?.numberOfLines?.let { numberOfLines ->
                with(binding.tvOriginalPrice) {
                    // Counts below one, such as 0 or -2, leave maxLines as it is. A count of 3
                    // limits the label to three lines.
                    if (numberOfLines.toInt() < 1) {
                        return@with
                    }
                    maxLines = numberOfLines.toInt()
                }
            }
            priceConfiguration?.originalPriceLabel?.typeface?.let { typeface ->
                with(binding.tvOriginalPrice) {
                    setTypeface(typeface)
                }
            }
        }

        /**
         * Color always gets a value, configured or themed. Size, line limit and typeface change
         * only when configured, and otherwise keep whatever the view already had.
         */
        private fun setPriceLabelStyle(
            binding: FwShoppingProductCardItemBinding,
            context: Context,
            themedResources: ProductCardItemDefault.ThemedResources,
            priceConfiguration: ProductCardPriceConfiguration?
        ) {
            priceConfiguration?.priceLabel?.textColor?.let {
                with(binding) {
                    val color = it.toInt()
                    tvPrice.setTextColor(color)
                }
            } ?: run {
                with(binding) {
                    val color = color(context, themedResources.textColorRes)
                    tvPrice.setTextColor(color)
                }
            }
            priceConfiguration?.priceLabel?.fontSize?.let { fontSize ->
                with(binding.tvPrice) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize.toFloat())
                }
            }
            priceConfiguration?.priceLabel?.numberOfLines?.let { numberOfLines ->
                with(binding.tvPrice) {
                    if (numberOfLines.toInt() < 1) {
                        return@with
                    }
                    maxLines = numberOfLines.toInt()
                }
            }
            priceConfiguration?.priceLabel?.typeface?.let { typeface ->
                with(binding.tvPrice) {
                    setTypeface(typeface)
                }
            }
        }

        private fun setProductImageCornerRadius(
            binding: FwShoppingProductCardItemBinding,
            cornerRadius: Float,
        ) {
            with(binding) {
                ivProductImage.outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View?, outline: Outline?) {
                        view?.let {
                            outline?.setRoundRect(
                                0, 0, it.width, it.height, cornerRadius
                            )
                        }
                    }
                }
                ivProductImage.clipToOutline = true
            }
        }

        /**
         * Styles the product name label from the name-label configuration, using the same fallback
         * rules as the price label: themed text color by default, other properties only when
         * configured.
         */
        private fun setProductTitleStyle(
            binding: FwShoppingProductCardItemBinding,
            context: Context,
            themedResources: ProductCardItemDefault.ThemedResources,
            nameLabelConfiguration: ProductCardLabelConfiguration?
        ) {
            nameLabelConfiguration?.textColor?.let {
                with(binding) {
                    val color = it.toInt()
                    tvProductTitle.setTextColor(color)
                }
            } ?: run {
                with(binding) {
                    val color = color(context, themedResources.textColorRes)
                    tvProductTitle.setTextColor(color)
                }
            }
            nameLabelConfiguration?.fontSize?.let { fontSize ->
                with(binding.tvProductTitle) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize.toFloat())
                }
            }
            nameLabelConfiguration?.numberOfLines?.let { numberOfLines ->
                with(binding.tvProductTitle) {
                    if (numberOfLines.toInt() < 1) {
                        return@with
                    }
                    maxLines = numberOfLines.toInt()
                }
            }
            nameLabelConfiguration?.typeface?.let { typeface ->
                with(binding.tvProductTitle) {
                    setTypeface(typeface)
                }
            }
        }

        /**
         * Runs every per-section styler with the card's own context, so themed colors and
         * drawables are resolved against the RecyclerView's theme.
         */
        private fun setTheme(
            binding: FwShoppingProductCardItemBinding,
            themedResources: ProductCardItemDefault.ThemedResources,
            nameLabelConfiguration: ProductCardLabelConfiguration?,
            callToActionStyle: ProductCardCTAButtonStyle?,
            priceConfiguration: ProductCardPriceConfiguration?,
            productCardBackgroundColor: Int?
        ) {
            with(binding.root.context) {
                setBackgroundStyle(
                    binding,
                    this,
                    themedResources,
                    productCardBackgroundColor
                )
                setProductTitleStyle(
                    binding,
                    this,
                    themedResources,
                    nameLabelConfiguration
                )
                setPriceLabelStyle(
                    binding,
                    this,
                    themedResources,
                    priceConfiguration
                )
                setOriginalPriceLabelStyle(
                    binding,
                    this,
                    themedResources,
                    priceConfiguration
                )
                setCtaButtonAndArrowStyle(
                    binding,
                    this,
                    themedResources,
                    callToActionStyle
                )
            }
        }

        /**
         * Applies theme and shape before content, then sets text, visibility, click and
         * accessibility state. Every field is set again on each bind because holders are recycled
         * between items.
         */
        override fun bind(item: ProductCardItem, position: Int) {
            val item = item as ProductCardItemDefault

            with(binding) {
                setTheme(
                    this,
                    item.themedResources,
                    item.nameLabel,
                    item.ctaButtonStyle,
                    item.priceConfiguration,
                    item.backgroundColor
                )
                setCornerRadius(
                    this,
                    item.cornerRadius,
                )
                loadImage(this, item)
                // The image is rounded only when the item's icon configuration gives a radius.
                // Otherwise any outline set by an earlier bind stays in place.
                item.iconConfiguration?.cornerRadius?.let { cornerRadius ->
                    setProductImageCornerRadius(this, cornerRadius.toFloat())
                }
                item.width?.let { width ->
                    item.height?.let { height ->
                        root.setItemSize(width, height)
                    }
                }
                tvProductTitle.text = item.productName
                tvPrice.text = item.priceLabel
                // INVISIBLE rather than GONE keeps the price rows' space, so card height does not
                // change with price visibility.
                tvPrice.visibility = if (item.isPriceVisible) View.VISIBLE else View.INVISIBLE
                tvOriginalPrice.visibility =
                    if (item.isPriceVisible) View.VISIBLE else View.INVISIBLE
                setOriginalPrice(tvOriginalPrice, item)
                root.setOnClickListener {
                    // The click reports the position passed to this bind. It is captured when the
                    // listener is created and is not looked up again on click.
                    item.onItemClick.invoke(position)
                }
                // Gives screen readers the name and price as one phrase. For example, name "Mug"
                // and price "12.00" become "Mug 12.00".
                root.contentDescription = "${item.productName} ${item.priceLabel}"
                tvCtaLabel.text = item.ctaLabel
                ctaLabelContainer.contentDescription = item.ctaLabel
                ctaLabelContainer.visibility = if (item.isCtaVisible) View.VISIBLE else View.INVISIBLE
                // Passes the holder's layout position at bind time as the index reported to the
                // accessibility focus listener.
                setupAccessibility(this, layoutPosition)
            }
        }
    }

    /**
     * Hosts one custom card view per holder. The view is created and attached once, when the
     * holder is created, and is reused on every bind.
     */
    internal inner class ProductCardCustomViewHolder(
        view: View
    ) : ProductCardViewHolder(view) {

        private val customCardContainer: FrameLayout =
            view.findViewById(R.id.custom_card_container)
        private val overlay: View = view.findViewById(R.id.overlay)
        /**
         * The non-null assertion throws if a custom item is shown but the adapter was built
         * without a provider.
         */
        private val customCardView: FwProductCardView = customProductCardViewProvider!!.invoke()

        init {
            // MATCH_PARENT makes the custom view fill the container, which onCreateViewHolder has
            // already set to the fixed card size.
            customCardView.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            customCardContainer.addView(customCardView)
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun bind(item: ProductCardItem, position: Int) {
            val customItem = item as ProductCardItemCustom
            // The custom view draws the item's details itself; the adapter adds only videoInfo
            // from its constructor.
            customCardView.bind(customItem.productCardDetails, videoInfo)
            // Clicks are taken by the overlay rather than by the custom view, so item selection
            // works the same whatever the custom view handles itself.
            overlay.setOnClickListener {
                item.onItemClick(position)
            }
        }
    }

    /**
     * Replaces the shared listener for all holders. Existing delegates pick it up on their next
     * focus event without rebinding.
     */
    fun setOnAccessibilityFocusListener(onAccessibilityFocused: (View, Int) -> Unit) {
        this@ProductCardsAdapter.onAccessibilityFocused = onAccessibilityFocused
    }

    companion object {
        private val DiffCallback = object : DiffUtil.ItemCallback<ProductCardItem>() {
            override fun areItemsTheSame(
                oldItem: ProductCardItem,
                newItem: ProductCardItem
            ): Boolean {
                // Identity is productId only, so an item whose other fields change is treated as
                // the same item with changed contents. It is rebound, not removed and reinserted.
                return oldItem.productId == newItem.productId
            }

            override fun areContentsTheSame(
                oldItem: ProductCardItem,
                newItem: ProductCardItem
            ): Boolean {
                // Items of different subclasses never compare as equal in content, so a change of
                // card kind always triggers a rebind. Within the same subclass, the result is
                // whatever that class's equals returns.
                return when {
                    newItem is ProductCardItemDefault && oldItem is ProductCardItemDefault -> {
                        newItem == oldItem
                    }

                    newItem is ProductCardItemCustom && oldItem is ProductCardItemCustom -> {
                        newItem == oldItem
                    }

                    else -> false
                }
            }
        }
    }
}
