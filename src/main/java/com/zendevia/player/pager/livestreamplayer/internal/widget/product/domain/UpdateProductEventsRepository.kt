/*
 * Declares a flow that emits complete, updated lists of common Product models.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain

import com.zendevia.common.product.Product
import kotlinx.coroutines.flow.Flow

internal interface UpdateProductEventsRepository {

    val updateProductsEventsFlow: Flow<List<Product>>
}
