/*
 * Provides FwErrorReporter through a function type: construction only stores the scope component,
 * qualifier and parameters, and each invoke performs the lookup.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.error.FwErrorReporter

internal class FwErrorReporterInjection(
    private val component: ScopeComponent,
    private val qualifier: String?,
    private val holder: ParametersHolder,
) : () -> FwErrorReporter by {
    val kls = FwErrorReporter::class.java
    val key = createKey(qualifier ?: "", kls)
    /**
     * Throws IllegalStateException when the scope has nothing for this key.
     */
    component.scope.provideOrNull(key, holder)
        ?: throw IllegalStateException("No value found for type $kls")
}
