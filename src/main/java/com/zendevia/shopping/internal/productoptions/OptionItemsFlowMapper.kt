/*
 * Turns each shopping state into the option list state and forwards every result to the wrapped
 * collector. If the state has an attribute the user means to change, there is one row per value of
 * that attribute; otherwise the title is empty and the list has no rows.
 */
package com.zendevia.shopping.internal.productoptions

import com.zendevia.common.player.PlayerVersion
import com.zendevia.shopping.ShoppingTheme
import com.zendevia.shopping.internal.shared.ShoppingState

import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps [ShoppingState] to [OptionValuesState]
 */
internal class OptionItemsFlowMapper(
    private val collector: FlowCollector<OptionValuesState>,
    private val viewModel: ProductOptionsViewModel,
) : FlowCollector<ShoppingState?> {
    override suspend fun emit(value: ShoppingState?) {
        val newState = value?.userIntentionAttribute?.let { attribute ->
            val product = value
            val title = attribute.name
            // The V2 player always uses the light theme, whatever the view options say.
            val theme = if (viewModel.version == PlayerVersion.V2) {
                ShoppingTheme.LIGHT
            } else {
                viewModel.viewOptions.theme
            }

            // A row is selected when its value equals the attribute's current value. Availability
            // is checked with the whole state, the attribute name and the value. A dark theme
            // gives DARK_STYLE, and any other theme gives LIGHT_STYLE.
            val items = attribute.values.map{
                OptionValueItem(
                    attribute,
                    it,
                    attribute.value == it,
                    viewModel.availabilityChecker.check(product, attribute.name, it),
                    if (theme == ShoppingTheme.DARK) OptionValueItem.DARK_STYLE else OptionValueItem.LIGHT_STYLE
                )
            }


            OptionValuesState(title, items)
        } ?: OptionValuesState("", emptyList())
        collector.emit(newState)
    }
}
