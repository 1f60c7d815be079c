/*
 * Wraps the hidden-product row layout as a RecyclerView row; it keeps no binding and sets no data.
 */
package com.zendevia.shopping.internal.products

import androidx.recyclerview.widget.RecyclerView
import com.zendevia.shopping.databinding.FwShoppingItemHiddenProductBinding

internal class HiddenProductViewHolder(
    binding: FwShoppingItemHiddenProductBinding,
) : RecyclerView.ViewHolder(binding.root) {}
