/*
 * Pairs an encoded request path with its HTTP method for equality lookups.
 */
package app.consent

import shieldrules.HttpMethod

internal data class InternalPath(
    val endpoint: String,
    val method: HttpMethod,
)
