/*
 * Wraps the module's Context (empty qualifier) in a CtaResourceProvider; CtaAnimator reads its
 * animation duration from that context's resources. The passed ParametersHolder is ignored.
 */
package com.zendevia.cta

import android.content.Context
import com.zendevia.cta.internal.CtaResourceProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule

internal class CtaResourceProviderFactory(private val module: DiModule) : (ParametersHolder) -> CtaResourceProvider {

    override fun invoke(it: ParametersHolder) = CtaResourceProvider(
        module.provide(createKey("", Context::class.java), ParametersHolder())
    )
}
