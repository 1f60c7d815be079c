/*
 * A PipEnterError callback that ignores its argument and does nothing.
 */
package com.zendevia.player.common.pip

import com.zendevia.error.player.PipEnterError

internal object PipCommanderNoOpError : (PipEnterError) -> Unit {
    override fun invoke(it: PipEnterError) { }
}
