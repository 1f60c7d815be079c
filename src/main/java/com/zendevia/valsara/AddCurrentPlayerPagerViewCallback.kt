/*
 * A shared no-argument callback whose invocation does nothing and returns Unit.
 */
package com.zendevia.valsara

internal object AddCurrentPlayerPagerViewCallback : () -> Unit {
    override fun invoke() = Unit
}
