/*
 * Answers every token request by delegating to AuthRepository, which gives the stored, refreshed
 * or newly granted token.
 */
package com.zendevia.authentication.internal

import com.zendevia.authentication.Authenticator
import com.zendevia.authentication.Token
import com.zendevia.authentication.internal.repo.AuthRepository

internal class DefaultAuthenticator(private val authRepository: AuthRepository) : Authenticator {
    override suspend fun getRefreshedToken(): Token = authRepository.getToken()
}
