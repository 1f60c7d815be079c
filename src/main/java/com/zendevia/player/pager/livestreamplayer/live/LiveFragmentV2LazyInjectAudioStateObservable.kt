/*
 * Resolves an AudioStateObservable from a ScopeComponent's scope as a no-argument function, so the
 * lookup runs only when invoke is called. Every call looks up again and keeps no result, and a
 * missing value throws IllegalStateException.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.player.common.AudioStateObservable
import kotlin.jvm.functions.Function0

class LiveFragmentV2LazyInjectAudioStateObservable(
    private val thisLazyInject: ScopeComponent,
    private val qualifier: String?,
    private val paramsHolder: ParametersHolder
) : Function0<AudioStateObservable> {
            override fun invoke(): AudioStateObservable {
                return with(thisLazyInject) {
                    // Null and empty qualifiers both pass an empty string here, so they yield the
                    // same key.
                    val key = createKey(qualifier ?: "", AudioStateObservable::class.java)
                    scope.provideOrNull<AudioStateObservable>(
                        key,
                        paramsHolder
                    ) ?: error("No value found for type ${AudioStateObservable::class.java}")
                }
            }
        }
