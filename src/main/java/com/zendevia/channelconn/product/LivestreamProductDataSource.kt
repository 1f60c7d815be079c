package com.zendevia.channelconn.product

import cy.g_2

/**
 * Supplies the product list, plus highlight and disable events that each carry a nullable String.
 */
interface LivestreamProductDataSource {
    val productsFlow: g_2<List<LivestreamProduct>>
    val productHighlightEventFlow: g_2<String?>
    val productDisableEventFlow: g_2<String?>
}
