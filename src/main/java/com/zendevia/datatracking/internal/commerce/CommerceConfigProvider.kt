/*
 * Supplies the commerce tracking config that traffic-source saving and reading both fetch.
 */
package com.zendevia.datatracking.internal.commerce

import com.zendevia.environmentsettings.CommerceTrackingConfig

internal interface CommerceConfigProvider {
    suspend fun fetchCommerceTrackingConfig(): CommerceTrackingConfig
}
