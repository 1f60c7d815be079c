/*
 * Defers resolving a ValsaRaCommander until invoke runs, so constructing this provider only stores
 * the component, qualifier and holder.
 */
package com.zendevia.player.pager.livestreamplayer.replay

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.scope.ScopeComponent

/**
 * Lazily supplies the ValsaRaCommander bound under qualifier, with holder passed to the scope.
 */
class LazyInjectValsaRaCommander7(
    private val component: ScopeComponent,
    private val qualifier: String,
    private val holder: ParametersHolder?
) : kotlin.Function0<com.zendevia.player.common.valsara.ValsaRaCommander> {
    override fun invoke(): com.zendevia.player.common.valsara.ValsaRaCommander {
        // No result is cached here: each invoke rebuilds the key from qualifier and class, queries
        // the scope again and passes holder even when it is null. A missing value makes error
        // throw IllegalStateException with a message naming the class.
        return com.zendevia.di.common.createKey(
            qualifier,
            com.zendevia.player.common.valsara.ValsaRaCommander::class.java
        ).let { key ->
            component.scope.provideOrNull(key, holder)
                ?: error("No value found for type ${com.zendevia.player.common.valsara.ValsaRaCommander::class.java}")
        }
    }
}
