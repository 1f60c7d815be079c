/*
 * Resolves a PlayerSharedViewModel from a ScopeComponent's scope as a no-argument function whose
 * lookup waits until invoke. Unlike LiveViewModel, it is fetched from the scope and not through
 * ViewModelProvider. A missing value throws IllegalStateException.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.player.common.PlayerSharedViewModel
import kotlin.jvm.functions.Function0

class LiveFragmentV2LazyInjectPlayerSharedViewModel(
    private val thisLazyInject: ScopeComponent,
    private val qualifier: String?,
    private val paramsHolder: ParametersHolder
) : Function0<PlayerSharedViewModel> {
            override fun invoke(): PlayerSharedViewModel {
                return with(thisLazyInject) {
                    // Null and empty qualifiers both pass an empty string here, so they yield the
                    // same key.
                    val key = createKey(qualifier ?: "", PlayerSharedViewModel::class.java)
                    scope.provideOrNull<PlayerSharedViewModel>(
                        key,
                        paramsHolder
                    ) ?: error("No value found for type ${PlayerSharedViewModel::class.java}")
                }
            }
        }
