package com.zendevia.player.common.valsara

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.internal.valsara.ValsaRaHelper
import kotlin.jvm.internal.Lambda

internal class ValsaRaObservableProvider(private val module: DiModule) : Lambda<ValsaRaObservable>(1), (ParametersHolder) -> ValsaRaObservable {
    /**
     * Resolves the ValsaRaHelper binding, so observable reads are served by the helper in this
     * module.
     */
    override fun invoke(it: ParametersHolder): ValsaRaObservable =
        module.provide(createKey("", ValsaRaHelper::class.java), ParametersHolder())
}
