/*
 * Registers the scope-level CTA bindings: a caching ViewModelProvider.Factory provider stored
 * directly in the factories map under the CtaViewModel key, and a CtaAnimator built fresh by
 * CtaFeatureFactory.
 */
package com.zendevia.cta

import com.zendevia.cta.internal.CtaAnimator
import com.zendevia.cta.internal.CtaViewModel
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule

internal object CtaScopeModule : (DiModule) -> Unit {

    override fun invoke(module: DiModule) {
        module.factories[createKey("", CtaViewModel::class.java)] =
            CtaViewModelFactoryProvider(
                module
            )
        module.factoryProvide(CtaAnimator::class.java, "", CtaFeatureFactory(module))
    }
}
