/*
 * Shows highlighted product thumbnails in a RecyclerView through a ListAdapter. DiffUtils matches
 * rows by id and compares their contents by equality, so a submitted list rebinds only the rows
 * that changed. onCreateViewHolder inflates the highlighted-product layout, and onBindViewHolder
 * passes the item at that position to its holder. The holder sets the click callback and loads the
 * thumbnail through the injected ImageLoader, or falls back to a placeholder.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.product.presentation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.zendevia.imageloading.ImageLoader
import com.zendevia.imageloading.ImageLoaderConfig
import com.zendevia.player.common.R
import com.zendevia.utility.setOnSingleClick

internal class HighlightProductsAdapter(
    private val imageLoader: ImageLoader,
) : ListAdapter<HighlightedItem, HighlightProductsAdapter.ItemViewHolder>(
    DiffUtils(),
) {

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ItemViewHolder =
        ItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.fw_player_common__highlighted_product, parent, false),
        )

    class DiffUtils : DiffUtil.ItemCallback<HighlightedItem>() {

        // Equal ids mean the same row, so that row can be moved or updated in place rather than
        // removed and inserted.
        override fun areItemsTheSame(oldItem: HighlightedItem, newItem: HighlightedItem): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: HighlightedItem,
            newItem: HighlightedItem,
        ): Boolean {
            // Uses HighlightedItem's equals; when this is false, the row is rebound with the new
            // item.
            return oldItem == newItem
        }
    }

    inner class ItemViewHolder(
        val view: View,
    ) : RecyclerView.ViewHolder(view) {

        /**
         * Looked up once per holder and reused on every bind.
         */
        private val ivProductIcon =
            view.findViewById<ImageView>(R.id.ivProductIcon)

        fun bind(item: HighlightedItem) {
            // The listener is replaced on each bind, so a recycled view calls the current item's
            // callback and not a previous one's.
            view.setOnSingleClick { item.onClick.invoke() }
            val url = item.url
            // Copying the URL into a local value lets the null check smart-cast it for the load
            // call.
            if (url != null) {
                imageLoader.load(
                    url,
                    ivProductIcon,
                    ImageLoaderConfig.Builder()
                        .placeholder(com.zendevia.shopping.R.drawable.fw_shopping__product_placeholder)
                        .error(com.zendevia.shopping.R.drawable.fw_shopping__product_placeholder)
                        .build(),
                )
            } else {
                // The placeholder is set explicitly because a recycled view may still show the
                // previous item's image.
                ivProductIcon.setImageResource(com.zendevia.shopping.R.drawable.fw_shopping__product_placeholder)
            }
        }
    }
}
