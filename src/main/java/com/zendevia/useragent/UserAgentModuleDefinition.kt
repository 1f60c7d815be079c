package com.zendevia.useragent

import com.zendevia.di.module.DiModule

/**
 * Dependency injection module definition for user agent dependencies
 */
internal object UserAgentModuleDefinition : (DiModule) -> Unit {

    /**
     * Binds UserAgentInfoHelper to a definition that builds it from this module's other bindings.
     */
    override fun invoke(module: DiModule) {
        with(module) {
            singleProvide(UserAgentInfoHelper::class.java, "", UserAgentInfoHelperDefinition(this))
        }
    }
}
