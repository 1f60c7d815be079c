/*
 * Gets a LiveViewModel through Android's ViewModelProvider as a no-argument function run at
 * invoke, with the fragment as store owner and a factory from summonFactory. Unlike the scope
 * lookups, it has no null check or error call.
 */
package com.zendevia.player.pager.livestreamplayer.live

import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.android.ScopeAwareFragment
import com.zendevia.di.android.summonFactory
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.player.pager.livestreamplayer.internal.live.LiveViewModel
import kotlin.jvm.functions.Function0

internal class LiveFragmentV2LazyViewModel(
    private val thisLazyViewModel: ScopeAwareFragment,
    private val qualifier: String?,
    private val paramsHolder: ParametersHolder
) : Function0<LiveViewModel> {
            override fun invoke(): LiveViewModel {
                return with(thisLazyViewModel) {
                    val key = createKey(qualifier ?: "", LiveViewModel::class.java)
                    // A second call with the same store key returns the stored instance instead of
                    // building a new one. If summonFactory returns anything other than a
                    // ViewModelProvider.Factory, the cast throws ClassCastException.
                    ViewModelProvider(this, summonFactory(key, paramsHolder) as ViewModelProvider.Factory).get(getViewModelKey(key, scope.scopeId), LiveViewModel::class.java)
                }
            }
        }
