package com.zendevia.shopping.internal.productdetails.colorselector

import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.common.product.ProductImage
import com.zendevia.common.product.ProductUnitOption
import com.zendevia.imageloading.ImageLoader
import com.zendevia.imageloading.ImageLoaderConfig
import com.zendevia.shopping.R

/** One colour of the product: its image, whether it is the chosen colour and whether it can be chosen. */
internal data class ColorOptionItem(
    val productUnitOption: ProductUnitOption,
    val productImage: ProductImage,
    val selected: Boolean,
    val enabled: Boolean,
    val ringColor: Int,
) {
    companion object {
        const val DARK_RING_COLOR = Color.WHITE
        const val LIGHT_RING_COLOR = Color.BLACK
    }
}

/** The colour panel: its text colours, the chosen colour's name and the colours. */
internal data class ColorSelectorData(
    val title: Int,
    val backgroundTint: Int,
    val color: String,
    val colorOptions: List<ColorOptionItem>,
)

/** A tap on a colour: the colour's option (name and value) and its item. */
internal data class ProductColorItem(val colorOptionData: ColorOptionItem?, val colorGroup: ProductUnitOption)

/** The colour panel's row of colour images; a tap on an enabled colour goes to [onColorClick]. */
internal class ColorOptionsAdapter(
    private val imageLoader: ImageLoader,
    private val onColorClick: (ProductColorItem) -> Unit,
) : RecyclerView.Adapter<ColorOptionsAdapter.Holder>() {
    var items: List<ColorOptionItem> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val size = parent.resources.getDimensionPixelSize(R.dimen.fw_shopping__color_option_size)
        return Holder(ImageView(parent.context).apply { layoutParams = ViewGroup.MarginLayoutParams(size, size) })
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.image.isSelected = item.selected
        holder.image.isEnabled = item.enabled
        holder.image.alpha = if (item.enabled) 1f else 0.4f
        holder.image.contentDescription = item.productUnitOption.value
        imageLoader.load(item.productImage.url, holder.image, ImageLoaderConfig.Builder().build())
        holder.image.setOnClickListener {
            if (item.enabled) onColorClick(ProductColorItem(item, item.productUnitOption))
        }
    }
}
