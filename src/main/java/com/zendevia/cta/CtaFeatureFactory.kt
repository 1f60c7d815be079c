/*
 * Builds a fresh CtaAnimator on each call from DI bindings; each dependency is resolved with an
 * empty ParametersHolder, and the incoming one is ignored.
 */
package com.zendevia.cta

import com.zendevia.common.cta.CtaDelay
import com.zendevia.cta.internal.CtaAnimator
import com.zendevia.cta.internal.CtaResourceProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule

internal class CtaFeatureFactory(private val module: DiModule) : (ParametersHolder) -> CtaAnimator {

    /**
     * Order matters: the first CtaDelay fills ctaDelay, which sets the fade-in start, and the
     * second fills ctaHighlightDelay, which sets the colour start.
     */
    override fun invoke(it: ParametersHolder) = CtaAnimator(
        module.provide(createKey("", CtaResourceProvider::class.java), ParametersHolder()),
        module.provide(createKey("CTA_DELAY_QUALIFIER", CtaDelay::class.java), ParametersHolder()),
        module.provide(createKey("CTA_HIGHLIGHT_DELAY_QUALIFIER", CtaDelay::class.java), ParametersHolder())
    )
}
