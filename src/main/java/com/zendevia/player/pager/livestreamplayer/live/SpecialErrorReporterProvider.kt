/*
 * Looks up an FwErrorReporter in the component's scope on each invocation, with no caching. The
 * key is built from the optional qualifier and the class, and the call throws
 * IllegalStateException when the scope provides nothing.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.error.FwErrorReporter

private class SpecialErrorReporterProvider(
    private val component: ScopeComponent,
    private val qualifier: String?,
    private val holder: ParametersHolder
) : () -> FwErrorReporter {

    override fun invoke(): FwErrorReporter {
        val key = createKey(qualifier ?: "", FwErrorReporter::class.java)
        return component.scope.provideOrNull(key, holder)
            ?: error("No value found for type ${FwErrorReporter::class.java}")
    }
}
