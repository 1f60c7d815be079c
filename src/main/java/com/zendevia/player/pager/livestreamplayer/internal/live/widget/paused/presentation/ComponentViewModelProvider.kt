package com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.common.Key
import com.zendevia.di.scope.ScopeComponent

/** The widgets' view model lookup: the store key joins the binding key and the component's scope id. */
internal object ComponentViewModelProvider {
    fun <T : ViewModel> provideViewModel(component: ScopeComponent, key: Key, provider: ViewModelProvider, cls: Class<T>): T =
        provider.get(getViewModelKey(key, component.scope.scopeId), cls)
}
