/*
 * Provides a ValsaRaCommander on demand as a Function0, deferring the scope lookup by qualifier
 * and type until it is called.
 */
package com.zendevia.player.pager.livestreamplayer.replay

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.player.common.valsara.ValsaRaCommander

internal class ValsaRaCommanderLazyInject(
    private val component: ScopeComponent,
    private val qualifier: String?,
    private val holder: ParametersHolder
) : Function0<ValsaRaCommander> {
    override fun invoke(): ValsaRaCommander {
        val key = createKey(qualifier, ValsaRaCommander::class.java)
        // Each invoke repeats the lookup with the same holder and key inputs. An absent binding
        // throws IllegalStateException naming the requested class.
        return component.scope.provideOrNull(key, holder)
            ?: throw IllegalStateException("No value found for type ${ValsaRaCommander::class.java}")
    }
}
