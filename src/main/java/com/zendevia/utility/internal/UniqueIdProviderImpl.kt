/*
 * Hands out one random UUID per process, created on the first request.
 */
package com.zendevia.utility.internal

import com.zendevia.utility.UniqueIdProvider
import java.util.UUID

internal class UniqueIdProviderImpl : UniqueIdProvider {

    override fun getUUID(): String {
        // The companion holds cachedUuid, so every instance shares it; an empty value means it has
        // not been created yet.
        if (cachedUuid.isEmpty()) {
            cachedUuid = UUID.randomUUID().toString()
        }

        return cachedUuid
    }

    companion object {
        private var cachedUuid = ""
    }
}
