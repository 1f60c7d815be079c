package com.zendevia.player.common.valsara

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.internal.valsara.ValsaRaHelper
import kotlin.jvm.internal.Lambda

internal class ValsaRaEnteredLivestreamControllerProvider(private val module: DiModule) : Lambda<ValsaRaEnteredLivestreamController>(1), (ParametersHolder) -> ValsaRaEnteredLivestreamController {
    /**
     * Resolves the ValsaRaHelper binding, so the livestream controller is the same helper that
     * backs the other story-block interfaces.
     */
    override fun invoke(it: ParametersHolder): ValsaRaEnteredLivestreamController =
        module.provide(createKey("", ValsaRaHelper::class.java), ParametersHolder())
}
