/*
 * Decides whether stored credentials may still be used: one validator checks the access token, the
 * other the refresh token. Each needs a non-empty token whose expiry, less a one-minute margin, is
 * still after the clock, which is a parameter defaulting to System.currentTimeMillis. A failing
 * check is logged at debug level.
 */
package com.zendevia.authentication.internal.validator

import com.zendevia.authentication.internal.log.AuthLogger
import com.zendevia.authentication.internal.repo.Credentials

internal interface TokenValidator {
    fun isValid(credentials: Credentials): Boolean
}

/** Tokens count as expired a minute early, so a request does not carry one that runs out on the way. */
private const val EXPIRY_MARGIN_MILLIS = 60_000L

/**
 * Example: expiry 1,000,000 and now 950,000 gives 940,000 > 950,000, false, so the token counts as
 * expired.
 */
internal class AccessTokenValidator(private val logger: AuthLogger, private val now: () -> Long = System::currentTimeMillis) : TokenValidator {
    override fun isValid(credentials: Credentials): Boolean =
        (credentials.accessToken.isNotEmpty() && credentials.accessExpiresAt - EXPIRY_MARGIN_MILLIS > now())
            .also { if (!it) logger.d("Access token expired") }
}

/**
 * Same rule for the refresh token; a failure here leads AuthRepository to request a new grant.
 */
internal class RefreshTokenValidator(private val logger: AuthLogger, private val now: () -> Long = System::currentTimeMillis) : TokenValidator {
    override fun isValid(credentials: Credentials): Boolean =
        (credentials.refreshToken.isNotEmpty() && credentials.refreshExpiresAt - EXPIRY_MARGIN_MILLIS > now())
            .also { if (!it) logger.d("Refresh token expired") }
}
