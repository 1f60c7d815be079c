/*
 * Gives a Token for outgoing requests from the credentials on disk, renewing them only when
 * needed. The validators decide whether the stored access or refresh token may still be used.
 * RemoteAuthDataSource refreshes or grants anew, LocalAuthStorage keeps whatever was newly
 * obtained, and the result is wrapped with the user agent, session id and locale tag.
 */
package com.zendevia.authentication.internal.repo

import com.zendevia.authentication.AuthenticatorConfigProvider
import com.zendevia.authentication.Token
import com.zendevia.authentication.internal.log.AuthLogger
import com.zendevia.authentication.internal.repo.local.LocalAuthStorage
import com.zendevia.authentication.internal.repo.remote.RemoteAuthDataSource
import com.zendevia.authentication.internal.validator.TokenValidator
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.useragent.UserAgentInfoHelper
import com.zendevia.utility.EnvironmentInfoProvider
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The stored access token while it is valid; else a refresh with the stored refresh token while
 * that is valid; else a new grant. A failed request gives the invalid token.
 */
internal class AuthRepository(
    private val localAuthStorage: LocalAuthStorage,
    private val remoteAuthDataSource: RemoteAuthDataSource,
    private val accessTokenValidator: TokenValidator,
    private val userAgentInfoHelper: UserAgentInfoHelper,
    private val authenticatorConfigProvider: AuthenticatorConfigProvider,
    private val refreshTokenValidator: TokenValidator,
    private val authLogger: AuthLogger,
    private val environmentInfoProvider: EnvironmentInfoProvider,
    private val localeProvider: LocaleProvider,
) {
    /**
     * Serialises getToken, so concurrent callers never run two refreshes or grants at once; a
     * later caller finds the fresh credentials already saved.
     */
    private val mutex = Mutex()

    suspend fun getToken(): Token = mutex.withLock {
        // Null when nothing is stored or the stored text was unreadable, which leads straight to a
        // new grant.
        val stored = localAuthStorage.load()
        val credentials = when {
            stored != null && accessTokenValidator.isValid(stored) -> stored
            // An expired access token with a live refresh token tries a refresh first, and a
            // failed refresh falls back to a fresh grant.
            stored != null && refreshTokenValidator.isValid(stored) ->
                remoteAuthDataSource.refresh(stored.refreshToken, environmentInfoProvider)
                    ?: remoteAuthDataSource.grant(environmentInfoProvider)
            else -> remoteAuthDataSource.grant(environmentInfoProvider)
        }
        // Both the refresh and the grant failed, or a grant alone failed; callers get the invalid
        // token instead of an exception.
        if (credentials == null) {
            authLogger.w("No token for client ${authenticatorConfigProvider.clientId}")
            return Token.getInvalidToken()
        }
        // Identity check: only credentials obtained just now are written; reused stored ones are
        // not saved again.
        if (credentials !== stored) localAuthStorage.save(credentials)
        Token(
            authToken = "Bearer ${credentials.accessToken}",
            userAgent = userAgentInfoHelper.userAgentInfo,
            sessionId = credentials.sessionId,
            locale = localeProvider.locale.toLanguageTag(),
        )
    }
}
