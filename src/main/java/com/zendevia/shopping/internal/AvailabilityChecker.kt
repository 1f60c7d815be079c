package com.zendevia.shopping.internal

import com.zendevia.shopping.internal.log.ShoppingLogger
import com.zendevia.shopping.internal.shared.ShoppingState

/** Tells whether an option value can be bought together with the user's other choices. */
internal class AvailabilityChecker(private val shoppingLogger: ShoppingLogger) {
    /**
     * True when an available unit has [name] = [value] and, for every other chosen option, the
     * chosen value (names compare case-insensitively, options without a choice match any value).
     */
    fun check(state: ShoppingState, name: String, value: String): Boolean {
        val chosen = state.currentUserSelection.filter { !it.name.equals(name, true) && !it.value.isNullOrEmpty() }
        val available = state.currentProduct.units.any { unit ->
            unit.isAvailable &&
                unit.options.any { it.name.equals(name, true) && it.value.equals(value, true) } &&
                chosen.all { choice -> unit.options.any { it.name.equals(choice.name, true) && it.value.equals(choice.value, true) } }
        }
        if (!available) shoppingLogger.d("No available unit with $name = $value")
        return available
    }
}
