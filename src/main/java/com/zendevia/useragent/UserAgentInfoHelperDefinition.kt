/*
 * Builds the user agent helper for the dependency module by resolving a Context, a
 * UserAgentConfigProvider and a LocaleProvider from it and passing them to
 * UserAgentInfoHelperImpl.
 */
package com.zendevia.useragent

import android.content.Context
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.useragent.internal.UserAgentInfoHelperImpl

/**
 * [UserAgentInfoHelper] definition.
 */
internal class UserAgentInfoHelperDefinition(
    private val module: DiModule
) : (ParametersHolder) -> UserAgentInfoHelper {

    /**
     * The incoming parameters are ignored; each dependency is looked up under an empty qualifier
     * with a fresh ParametersHolder.
     */
    override fun invoke(it: ParametersHolder): UserAgentInfoHelper {
        return UserAgentInfoHelperImpl(
            context = module.provide(createKey("", Context::class.java), ParametersHolder()),
            configProvider = module.provide(createKey("", UserAgentConfigProvider::class.java), ParametersHolder()),
            localeProvider = module.provide(createKey("", LocaleProvider::class.java), ParametersHolder())
        )
    }
}
