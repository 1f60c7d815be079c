package com.zendevia.authentication.internal.repo

import com.google.gson.annotations.SerializedName

/** What the token service granted; the expiry times are epoch millis. */
internal data class Credentials(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("refresh_token") val refreshToken: String,
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("access_expires_at") val accessExpiresAt: Long,
    @SerializedName("refresh_expires_at") val refreshExpiresAt: Long,
)
