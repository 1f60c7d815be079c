/*
 * Registers the authentication module's providers on a DiModule, each through singleProvide with a
 * class and a qualifier string. Every provider lambda builds its object by resolving dependencies
 * with provide(createKey(qualifier, class), ParametersHolder()), passing an empty ParametersHolder
 * each time. The empty string serves as the default qualifier, and only their qualifier strings
 * tell the two TokenValidator entries apart. Several keys resolved here, such as KeyValueStorage,
 * Gson, HttpClient and LocaleProvider, are not registered in this block.
 */
package com.zendevia.authentication

import com.zendevia.authentication.internal.DefaultAuthenticator
import com.zendevia.authentication.internal.log.AuthLogger
import com.zendevia.authentication.internal.repo.AuthRepository
import com.zendevia.authentication.internal.repo.local.LocalAuthStorage
import com.zendevia.authentication.internal.repo.remote.RemoteAuthDataSource
import com.zendevia.authentication.internal.validator.AccessTokenValidator
import com.zendevia.authentication.internal.validator.RefreshTokenValidator
import com.zendevia.authentication.internal.validator.TokenValidator
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.google.gson.Gson
import com.zendevia.network.http.HttpClient
import com.zendevia.storage.KeyValueStorage
import com.zendevia.useragent.UserAgentInfoHelper
import com.zendevia.utility.EnvironmentInfoProvider

/**
 * An extension lambda with DiModule as its receiver, so singleProvide and provide act on whichever
 * module applies it.
 */
val authenticationServiceModule: DiModule.() -> Unit = {
    singleProvide(AuthLogger::class.java, "") {
        AuthLogger()
    }

    singleProvide(Authenticator::class.java, "") {
        // The public Authenticator is satisfied by DefaultAuthenticator, which receives only the
        // AuthRepository registered further down.
        DefaultAuthenticator(
            provide(createKey("", AuthRepository::class.java), ParametersHolder())
        )
    }

    singleProvide(TokenValidator::class.java, "ACCESS_TOKEN_VALIDATOR_QUALIFIER") {
        // This qualifier must match, character for character, the one passed to createKey in the
        // AuthRepository provider; otherwise that lookup targets a different key.
        AccessTokenValidator(
            logger = provide(createKey("", AuthLogger::class.java), ParametersHolder())
        )
    }

    singleProvide(TokenValidator::class.java, "REFRESH_TOKEN_VALIDATOR_QUALIFIER") {
        // This has the same TokenValidator type as above, so only this qualifier keeps the refresh
        // validator apart from the access validator.
        RefreshTokenValidator(
            logger = provide(createKey("", AuthLogger::class.java), ParametersHolder())
        )
    }

    singleProvide(LocalAuthStorage::class.java, "") {
        LocalAuthStorage(
            keyValueStorage = provide(createKey("", KeyValueStorage::class.java), ParametersHolder()),
            logger = provide(createKey("", AuthLogger::class.java), ParametersHolder()),
            gson = provide(createKey("", Gson::class.java), ParametersHolder()),
        )
    }

    singleProvide(RemoteAuthDataSource::class.java, "") {
        RemoteAuthDataSource(
            userAgentInfoHelper = provide(createKey("", UserAgentInfoHelper::class.java), ParametersHolder()),
            httpClient = provide(createKey("", HttpClient::class.java), ParametersHolder()),
            logger = provide(createKey("", AuthLogger::class.java), ParametersHolder()),
            gson = provide(createKey("", Gson::class.java), ParametersHolder()),
            authenticatorConfigProvider = provide(createKey("", AuthenticatorConfigProvider::class.java), ParametersHolder())
        )
    }

    singleProvide(AuthRepository::class.java, "") {
        // Gathers nine dependencies, including both token validators chosen by qualifier and the
        // AuthLogger that is also injected into the validators and both data sources.
        AuthRepository(
            localAuthStorage = provide(createKey("", LocalAuthStorage::class.java), ParametersHolder()),
            remoteAuthDataSource = provide(createKey("", RemoteAuthDataSource::class.java), ParametersHolder()),
            accessTokenValidator = provide(createKey("ACCESS_TOKEN_VALIDATOR_QUALIFIER", TokenValidator::class.java), ParametersHolder()),
            userAgentInfoHelper = provide(createKey("", UserAgentInfoHelper::class.java), ParametersHolder()),
            authenticatorConfigProvider = provide(createKey("", AuthenticatorConfigProvider::class.java), ParametersHolder()),
            refreshTokenValidator = provide(createKey("REFRESH_TOKEN_VALIDATOR_QUALIFIER", TokenValidator::class.java), ParametersHolder()),
            authLogger = provide(createKey("", AuthLogger::class.java), ParametersHolder()),
            environmentInfoProvider = provide(createKey("", EnvironmentInfoProvider::class.java), ParametersHolder()),
            localeProvider = provide(createKey("", LocaleProvider::class.java), ParametersHolder()),
        )
    }
}
