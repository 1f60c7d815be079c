/*
 * Declares a single suspending call that yields a refreshed Token.
 */
package com.zendevia.authentication

interface Authenticator {
    suspend fun getRefreshedToken(): Token
}
