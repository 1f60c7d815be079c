/*
 * Keeps one row's binding together with its adapter, so binding code can reach the click host.
 */
package com.zendevia.shopping.internal.productoptions

import androidx.recyclerview.widget.RecyclerView

import com.zendevia.shopping.databinding.FwShoppingItemOptionValueBinding

internal class OptionValueViewHolder(
    val adapter: OptionValueAdapter,
    val binding: FwShoppingItemOptionValueBinding
) : RecyclerView.ViewHolder(binding.root)
