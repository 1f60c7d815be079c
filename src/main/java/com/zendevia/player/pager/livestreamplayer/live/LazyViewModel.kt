/*
 * Supplies a LiveViewModel through the fragment's ViewModelProvider, using a factory summoned from
 * the DI scope. Repeated calls with the same store key return the instance already held for the
 * fragment.
 */
package com.zendevia.player.pager.livestreamplayer.live

import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.android.ScopeAwareFragment
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.player.pager.livestreamplayer.internal.live.LiveViewModel

internal class LazyViewModel(
    private val fragment: ScopeAwareFragment,
    private val qualifier: String?,
    private val holder: ParametersHolder?
) : Function0<LiveViewModel> {
    override fun invoke(): LiveViewModel {
        val key = (qualifier ?: "").createKey(LiveViewModel::class.java)
        // The factory is looked up for the same qualifier-and-class key, and a null holder becomes
        // an empty ParametersHolder.
        val adapterFactory = fragment.summonFactory(key, holder ?: ParametersHolder()) as ViewModelProvider.Factory
        // The store key is derived from that key plus the fragment scope's id, so the held
        // instance depends on the scope as well as the qualifier.
        return ViewModelProvider(fragment, adapterFactory)[key.getViewModelKey(fragment.scope.scopeId), LiveViewModel::class.java]
    }
}
