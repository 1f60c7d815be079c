/*
 * Registers CtaResourceProvider with singleProvide under the empty qualifier, using a
 * CtaResourceProviderFactory bound to the same module.
 */
package com.zendevia.cta

import com.zendevia.cta.internal.CtaResourceProvider
import com.zendevia.di.module.DiModule

internal object CtaFeatureModule : (DiModule) -> Unit {

    override fun invoke(module: DiModule) {
        module.singleProvide(CtaResourceProvider::class.java, "", CtaResourceProviderFactory(module))
    }
}
