/*
 * Forwards each emitted Boolean to the view inverted, so true disables player pager accessibility.
 */
package com.zendevia.valsara

import kotlinx.coroutines.flow.FlowCollector

internal class AccessibilityCollector<T>(val view: FwValsaRaView) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        view.enableAccessibilityInPlayerPagerFragment(!value)
    }
}
