/*
 * Resolves a PlayerOrchestrator from a ScopeComponent's scope as a no-argument function whose
 * lookup waits until invoke. The class is internal, so only its own module can use it. Every call
 * repeats the lookup, and a missing value throws IllegalStateException.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.player.common.PlayerOrchestrator
import kotlin.jvm.functions.Function0

internal class LiveFragmentV2LazyInjectPlayerOrchestrator(
    private val thisLazyInject: ScopeComponent,
    private val qualifier: String?,
    private val paramsHolder: ParametersHolder
) : Function0<PlayerOrchestrator> {
            override fun invoke(): PlayerOrchestrator {
                return with(thisLazyInject) {
                    // Null and empty qualifiers both pass an empty string here, so they yield the
                    // same key.
                    val key = createKey(qualifier ?: "", PlayerOrchestrator::class.java)
                    scope.provideOrNull<PlayerOrchestrator>(
                        key,
                        paramsHolder
                    ) ?: error("No value found for type ${PlayerOrchestrator::class.java}")
                }
            }
        }
