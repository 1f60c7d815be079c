/*
 * Declares the contracts for the User-Agent value and for the product name and version, plus their
 * DI module.
 */
package com.zendevia.useragent

import com.zendevia.di.module.DiModule

interface UserAgentInfoHelper {
    /** The URL-encoded User-Agent header value. */
    val userAgentInfo: String
}

interface UserAgentConfigProvider {
    val productName: String
    val productVersion: String
}

val userAgentServiceModule: DiModule.() -> Unit = UserAgentModuleDefinition
