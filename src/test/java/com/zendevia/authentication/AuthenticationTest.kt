/*
 * Tests the Authenticator from the global DI scope against the token endpoint of the backend that
 * startSdk starts. The first test shows that two calls share a single guest grant, and it checks
 * the headers built from the token. The second test makes tokens count as expired at once, so its
 * second call sends a refresh grant. tokenRequests reads each /oauth/token request body as JSON so
 * the grant can be inspected.
 */
package com.zendevia.authentication

import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.startSdk
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthenticationTest {
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    /**
     * Each call looks the authenticator up again, so the single-request check spans separate
     * lookups.
     */
    private fun authenticator() = GlobalDiScope.provide(createKey("", Authenticator::class.java), ParametersHolder())!!

    private fun tokenRequests(backend: backend.Backend) =
        backend.received().filter { it.path == "/oauth/token" }.map { JSONObject(it.body.readUtf8()) }

    @Test
    fun tokenIsFetchedOnceAndCarriesTheHeaders() {
        startSdk().use { backend ->
            val token = runBlocking { authenticator().getRefreshedToken() }
            val again = runBlocking { authenticator().getRefreshedToken() }
            assertTrue(token.isValid)
            assertEquals(token, again)
            // single fails if the second call also reached the token endpoint.
            val grant = tokenRequests(backend).single()
            assertEquals("guest", grant.getString("grant_type"))
            assertEquals("evtelio-android", grant.getString("client_id"))
            // The given headers are merged: Authorization "x" is replaced by the bearer token,
            // while Content-Type keeps the caller's value.
            val headers = token.buildHeaders(mapOf("Authorization" to "x", "Content-Type" to "application/graphql"))
            assertTrue(headers.getValue("Authorization").startsWith("Bearer "))
            assertEquals("application/graphql", headers["Content-Type"])
            // The User-Agent carries the SDK name with its slash percent-encoded as %2F.
            assertTrue(headers.getValue("User-Agent").contains("FWAN%2Fembed.android.sdk"))
            assertEquals(token.sessionId, headers["session_id"])
            assertFalse(token.buildHeadersWithoutAuthorization().containsKey("Authorization"))
        }
    }

    @Test
    fun expiredAccessTokenIsRefreshedInTheSameSession() {
        // Tokens that live 30 s count as expired at once (one minute margin).
        startSdk(JSONObject().put("token_ttl_seconds", 30)).use { backend ->
            val first = runBlocking { authenticator().getRefreshedToken() }
            val second = runBlocking { authenticator().getRefreshedToken() }
            val requests = tokenRequests(backend)
            // The first call takes a guest grant and the second a refresh_token grant, not a
            // second guest grant.
            assertEquals(listOf("guest", "refresh_token"), requests.map { it.getString("grant_type") })
            assertNotEquals(first.authToken, second.authToken)
            assertEquals(first.sessionId, second.sessionId)
        }
    }
}
