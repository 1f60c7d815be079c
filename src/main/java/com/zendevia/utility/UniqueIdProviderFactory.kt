/*
 * Creates a new UniqueIdProviderImpl; all such instances share one cached id.
 */
package com.zendevia.utility

import com.zendevia.utility.internal.UniqueIdProviderImpl

object UniqueIdProviderFactory {

    fun create(): UniqueIdProvider {
        return UniqueIdProviderImpl()
    }
}
