/*
 * Supplies a constant false whenever invoked, ignoring the given parameters.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.di.common.ParametersHolder

internal object AlwaysFalseProvider : Function1<ParametersHolder, Boolean> {
    override fun invoke(parametersHolder: ParametersHolder): Boolean = false
}
