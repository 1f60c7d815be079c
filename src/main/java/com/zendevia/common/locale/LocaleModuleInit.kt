/*
 * Registers LocaleController and LocaleProvider with the given module through singleProvide, each
 * bound to a factory that returns LocaleHelper, so both types resolve to one implementation.
 */
package com.zendevia.common.locale

import com.zendevia.di.module.DiModule

internal object LocaleModuleInit: (DiModule) -> Unit {

    override fun invoke(module: DiModule) {
        module.apply {
            singleProvide(
                LocaleController::class.java,
                "",
                LocaleControllerFactory
            )
            singleProvide(
                LocaleProvider::class.java,
                "",
                LocaleProviderFactory
            )
        }
    }
}
