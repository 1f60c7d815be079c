/*
 * Resolves a Boolean from a ScopeComponent's scope as a no-argument function, deferring the lookup
 * until invoke. Each call looks up again, and a missing value throws IllegalStateException.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import kotlin.jvm.functions.Function0

class LiveFragmentV2LazyInjectBoolean8(
    private val thisLazyInject: ScopeComponent,
    private val qualifier: String?,
    private val paramsHolder: ParametersHolder
) : Function0<Boolean> {
            override fun invoke(): Boolean {
                return with(thisLazyInject) {
                    // The key is built from java.lang.Boolean, the boxed class, and a null
                    // qualifier gives the same key as an empty one.
                    val key = createKey(qualifier ?: "", Boolean::class.javaObjectType)
                    scope.provideOrNull<Boolean>(
                        key,
                        paramsHolder
                    ) ?: error("No value found for type ${Boolean::class.javaObjectType}")
                }
            }
        }
