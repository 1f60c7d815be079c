/*
 * Adds three singletons to a DiModule when invoked: a device-id String and an
 * AuthenticatorConfigProvider, both built from one internal user id, plus a web socket base URL
 * String, each under its own qualifier.
 */
package com.zendevia.sdk

import com.zendevia.authentication.AuthenticatorConfigProvider
import com.zendevia.di.module.DiModule
import com.zendevia.utility.UniqueIdProvider

internal class ExtendedModuleLambda(
    private val internalUserIdProvider: InternalUserIdProvider,
    private val config: TorbeDexConfig,
    private val uniqueIdProvider: UniqueIdProvider,
    private val webSocket: String,
) : (DiModule) -> Unit {
    override fun invoke(module: DiModule) {
        // Read once so the device id and the authenticator config get the same value.
        val internalUserId = internalUserIdProvider.get()
        module.singleProvide(
            String::class.java,
            "DEVICE_ID_QUALIFIER",
            ExtendedModuleDeviceId(internalUserId)
        )
        module.singleProvide(
            AuthenticatorConfigProvider::class.java,
            "",
            ExtendedModuleAuthenticatorConfig(config, internalUserId, uniqueIdProvider)
        )
        module.singleProvide(
            String::class.java,
            "WEB_SOCKET_BASE_URL_QUALIFIER",
            ExtendedModuleWebSocketUrl(webSocket)
        )
    }
}
