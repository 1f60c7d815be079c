package com.zendevia.player.common.valsara

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.internal.valsara.ValsaRaHelper
import kotlin.jvm.internal.Lambda

/**
 * Builds the helper from the story-block scope flag and the embed instance id; parameters passed
 * to invoke are ignored.
 */
internal class ValsaRaHelperProvider(private val module: DiModule) : Lambda<ValsaRaHelper>(1), (ParametersHolder) -> ValsaRaHelper {
    override fun invoke(it: ParametersHolder): ValsaRaHelper {
        return ValsaRaHelper(
            module.provide(createKey("IS_STORY_BLOCK_SCOPE_QUALIFIER", Boolean::class.javaObjectType), ParametersHolder()),
            module.provide(createKey("embedInstanceId", String::class.java), ParametersHolder()),
        )
    }
}
