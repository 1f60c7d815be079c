/*
 * Resolves a PollViewModelV2 each time it is invoked. It summons a ViewModelProvider.Factory from
 * the component under a key built from the qualifier, then finds the ViewModelStoreOwner nearest
 * the component's view. Both go to ComponentViewModelProvider, which returns the view model.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.poll.presentation

import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.presentation.ComponentViewModelProvider

internal class PollViewModelLazy(
    private val component: ViewScopeComponent,
    private val qualifier: String,
    private val paramsHolder: ParametersHolder
) : () -> PollViewModelV2 {
    override fun invoke(): PollViewModelV2 {
        val key = createKey(qualifier, PollViewModelV2::class.java)
        // This is a checked cast, so a binding that is not a ViewModelProvider.Factory throws
        // ClassCastException here.
        val factory = component.summonFactory(key, paramsHolder) as ViewModelProvider.Factory
        // The factory is summoned before the owner lookup. If the view has no owner, the call
        // throws IllegalArgumentException after that work is done.
        val owner = findNearestViewModelStoreOwner(component.view)
            ?: throw IllegalArgumentException("Cannot find ViewModelStoreOwner")

        return ComponentViewModelProvider.provideViewModel(component,
            key,
            ViewModelProvider(owner, factory),
            PollViewModelV2::class.java
        )
    }
}
