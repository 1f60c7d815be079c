/*
 * Key-moment selection carrying a URL to open, possibly null.
 */
package com.zendevia.shopping.internal.shared

internal data class OpenURL(val url: String?) : KeyMomentSelection
