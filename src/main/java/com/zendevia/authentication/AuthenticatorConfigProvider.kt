package com.zendevia.authentication

/** What the token request identifies: the app (client id), this install (guest id) and the host's user. */
data class AuthenticatorConfigProvider(
    val clientId: String,
    val guestId: String,
    val userId: String,
)
