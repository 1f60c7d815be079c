/*
 * Shows the values of one product attribute as rows and turns a tap into a state change. The
 * fragment fills the list from getItems and then notifies the adapter. Each bind colors the row
 * from its style, shows the unavailable label for unavailable values and picks the selected or
 * unselected background. A tap writes the value into the shared product state and pops the screen.
 */
package com.zendevia.shopping.internal.productoptions

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.zendevia.shopping.databinding.FwShoppingItemOptionValueBinding
import com.zendevia.shopping.internal.ProductAttribute
import com.zendevia.shopping.internal.color
import com.zendevia.utility.setOnSingleClick

import kotlinx.coroutines.flow.update

internal class OptionValueAdapter(
    private val onOptionClickListener: ProductOptionsHost
) : RecyclerView.Adapter<OptionValueViewHolder>() {

    /**
     * Changed only from outside through getItems, so whoever changes it must also notify the
     * adapter.
     */
    private val items: MutableList<OptionValueItem> = ArrayList()

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: OptionValueViewHolder, position: Int) {
        val item = items[position]

        val binding = holder.binding
        val adapter = holder.adapter
        val context = binding.root.context

        binding.title.text = item.value
        binding.title.setTextColor(context.color(item.style.textColor()))
        binding.tvUnavailable.isVisible = !item.isAvailable
        binding.tvUnavailable.setTextColor(context.color(item.style.textColor()))
        binding.root.setBackgroundResource(
            if (item.isSelected) item.style.selectedBackground() else item.style.unselectedBackground()
        )

        // The click handler reaches the shared view model through the host. It relies on the host
        // being a ProductOptionsFragment.
        binding.root.setOnSingleClick {
            val fragment = adapter.onOptionClickListener as ProductOptionsFragment
            val attribute = item.attribute
            val value = item.value

            val sharedViewModel = fragment.viewModelLazy.value.shoppingSharedViewModel
            val userIntentionAttribute = attribute.withValue(value)

            // Apply the chosen value and remember it as the attribute the user intended to change
            sharedViewModel.productState.update { state ->
                state?.withAttribute(attribute, value)
                    ?.copy(userIntentionAttribute = userIntentionAttribute)
            }

            sharedViewModel.popScreen()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionValueViewHolder {
        val binding = FwShoppingItemOptionValueBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return OptionValueViewHolder(this, binding)
    }

    fun getItems() = items
}
