package com.zendevia.player.common.valsara

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.internal.valsara.ValsaRaHelper
import kotlin.jvm.internal.Lambda

internal class ValsaRaCommanderProvider(private val module: DiModule) : Lambda<ValsaRaCommander>(1), (ParametersHolder) -> ValsaRaCommander {
    /**
     * Resolves the ValsaRaHelper binding, so commands go to the helper in this module.
     */
    override fun invoke(it: ParametersHolder): ValsaRaCommander =
        module.provide(createKey("", ValsaRaHelper::class.java), ParametersHolder())
}
