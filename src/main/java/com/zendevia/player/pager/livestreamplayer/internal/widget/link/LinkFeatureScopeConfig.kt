package com.zendevia.player.pager.livestreamplayer.internal.widget.link

import com.zendevia.di.scope.DiScope

internal object LinkFeatureScopeConfig : (DiScope) -> Unit {

    override fun invoke(scope: DiScope) {
        // Scope setup only installs the bindings from LinkFeatureScopeModule.
        scope.module(LinkFeatureScopeModule)
    }
}
