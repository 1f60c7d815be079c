/*
 * Resolves a Streamable from a ScopeComponent's scope as a no-argument function, so the lookup
 * waits until invoke. Every call repeats the lookup, and a missing value throws
 * IllegalStateException.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.common.feed.Streamable
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import kotlin.jvm.functions.Function0

class LiveFragmentV2LazyInjectStreamable(
    private val thisLazyInject: ScopeComponent,
    private val qualifier: String?,
    private val paramsHolder: ParametersHolder
) : Function0<Streamable> {
            override fun invoke(): Streamable {
                return with(thisLazyInject) {
                    // Null and empty qualifiers both pass an empty string here, so they yield the
                    // same key.
                    val key = createKey(qualifier ?: "", Streamable::class.java)
                    scope.provideOrNull<Streamable>(
                        key,
                        paramsHolder
                    ) ?: error("No value found for type ${Streamable::class.java}")
                }
            }
        }
