/*
 * Holds the four session strings and turns them into request header maps, with or without
 * Authorization. Extra headers are merged in afterwards, and overrideOnConflicts decides whether
 * they may replace the token's own values.
 */
package com.zendevia.authentication

data class Token(
    val authToken: String,
    val userAgent: String,
    val sessionId: String,
    val locale: String,
) {
    /**
     * Locale is not checked, so Token("t", "ua", "s", "") counts as valid.
     */
    val isValid: Boolean
        get() = authToken.isNotEmpty() && userAgent.isNotEmpty() && sessionId.isNotEmpty()

    companion object {
        private const val AUTHORIZATION_HEADER_KEY = "Authorization"
        private const val USER_AGENT_HEADER_KEY = "User-Agent"
        private const val SESSION_ID_HEADER_KEY = "session_id"
        private const val ACCEPT_LANGUAGE_HEADER_KEY = "Accept-Language"

        // Every field is empty, so isValid is false for this token.
        fun getInvalidToken() = Token(
            authToken = "",
            userAgent = "",
            sessionId = "",
            locale = "",
        )
    }

    fun buildHeaders(
        extraHeaders: Map<String, String> = emptyMap(),
        overrideOnConflicts: Boolean = false
    ): Map<String, String> {
        val headers = hashMapOf<String, String>(
            ACCEPT_LANGUAGE_HEADER_KEY to locale,
            AUTHORIZATION_HEADER_KEY to authToken,
            USER_AGENT_HEADER_KEY to userAgent,
            SESSION_ID_HEADER_KEY to sessionId
        )

        for (header in extraHeaders) {
            // With extras {User-Agent=x, X-Id=1} and overrideOnConflicts false, User-Agent keeps
            // the token's value and only X-Id is added; with true, User-Agent becomes x.
            if (overrideOnConflicts || !headers.containsKey(header.key)) {
                headers[header.key] = header.value
            }
        }

        return headers
    }

    fun buildHeadersWithoutAuthorization(
        extraHeaders: Map<String, String> = emptyMap(),
        overrideOnConflicts: Boolean = false
    ): Map<String, String> {
        val headers = hashMapOf<String, String>(
            ACCEPT_LANGUAGE_HEADER_KEY to locale,
            USER_AGENT_HEADER_KEY to userAgent,
            SESSION_ID_HEADER_KEY to sessionId
        )

        for (header in extraHeaders) {
            // No Authorization key is seeded here, so an Authorization entry in extraHeaders is
            // added even when overrideOnConflicts is false.
            if (overrideOnConflicts || !headers.containsKey(header.key)) {
                headers[header.key] = header.value
            }
        }
        return headers
    }

    /**
     * Replaces the data-class format and leaves out locale.
     */
    override fun toString() = "authToken='$authToken', userAgent='$userAgent', sessionId='$sessionId'"

}
