/*
 * A Boolean callback that ignores its argument and does nothing.
 */
package com.zendevia.player.common.pip

internal object PipCommanderNoOpBoolean : (Boolean) -> Unit {
    override fun invoke(it: Boolean) { }
}
