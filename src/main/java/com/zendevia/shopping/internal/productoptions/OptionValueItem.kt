package com.zendevia.shopping.internal.productoptions

import com.zendevia.shopping.R
import com.zendevia.shopping.internal.ProductAttribute
import com.zendevia.shopping.internal.bottomsheet.ShoppingUiEvent
import com.zendevia.shopping.internal.shared.ShoppingState
import com.zendevia.shopping.view.OverScrollRecyclerView
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow

/** What tapping a value on the options screen reaches. */
internal interface ProductOptionsHost

/** One value of the option being chosen. */
internal data class OptionValueItem(
    val attribute: ProductAttribute,
    val value: String,
    val isSelected: Boolean,
    val isAvailable: Boolean,
    val style: Style,
) {
    /** Colour and background resources of a row in one theme. */
    class Style(private val textColor: Int, private val selectedBackground: Int, private val unselectedBackground: Int) {
        fun textColor(): Int = textColor
        fun selectedBackground(): Int = selectedBackground
        fun unselectedBackground(): Int = unselectedBackground
    }

    companion object {
        val DARK_STYLE = Style(
            R.color.fw_shopping__main_text_dark,
            R.drawable.fw_shopping__shape_bg_product_list_item_pinned_dark,
            R.color.fw_shopping__bg_dark,
        )
        val LIGHT_STYLE = Style(
            R.color.fw_shopping__main_text_light,
            R.drawable.fw_shopping__shape_bg_product_list_item_pinned_light,
            R.color.fw_shopping__bg_light,
        )
    }
}

/** The options screen: the option's name and its values. */
internal data class OptionValuesState(val title: String, val items: List<OptionValueItem>)

/** The shared product state as the options screen shows it. */
internal class OptionsFlow(
    private val productStateFlow: StateFlow<ShoppingState?>,
    private val viewModel: ProductOptionsViewModel,
) : Flow<OptionValuesState> {
    override suspend fun collect(collector: FlowCollector<OptionValuesState>) {
        productStateFlow.collect(OptionItemsFlowMapper(collector, viewModel))
    }
}

/** Builds the options screen's adapter, its taps going to the fragment. */
internal class OptionsAdapterInitializer(private val fragment: ProductOptionsFragment) : () -> OptionValueAdapter {
    override fun invoke(): OptionValueAdapter = OptionValueAdapter(fragment)
}

/** Pulling the options list down past its top folds the sheet. */
internal class OverScrollHandler(private val fragment: ProductOptionsFragment) : OverScrollRecyclerView.OverScrollListener {
    override fun onOverScroll(distance: Float) {
        fragment.viewModelLazy.value.shoppingSharedViewModel.emitEvent(ShoppingUiEvent.Collapse)
    }
}
