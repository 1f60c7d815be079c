package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.valsara.ValsaRaCompactStateProvider

/**
 * Reports whether the player is in a compact story block view. It re-queries
 * ValsaRaCompactStateProvider on every call rather than caching the answer.
 */
internal class CompactValsaRaStateProvider(private val module: DiModule) : Function1<ParametersHolder, Boolean> {

    override fun invoke(parametersHolder: ParametersHolder): Boolean =
        module.provide<ValsaRaCompactStateProvider>(
            createKey("", ValsaRaCompactStateProvider::class.java),
            ParametersHolder()
        ).isInCompactValsaRaView()
}
