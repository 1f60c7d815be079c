/*
 * Sends a password for an id to the server's access endpoint and turns the HTTP outcome into a
 * GatewayUnlockResult. validatePassword builds a POST request on Dispatchers.IO. The companion
 * supplies the path, the parameter name and the status codes used to tell errors apart.
 */
package com.zendevia.player.common.widget.gateway.data

import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GatewayRemoteService(
    private val httpClient: HttpClient
) {

    suspend fun validatePassword(id: String, password: String): GatewayUnlockResult {
        return withContext(Dispatchers.IO) {
            // The password is sent as a query parameter named access_code, not in a request body.
            val queryParameters = mapOf(KEY_ACCESS_CODE to password)

            val req = HttpRequest.Builder(buildEndpoint(id))
                .method(HttpRequest.Method.POST)
                .queryParameters(queryParameters)
                .useCache(false)
                .build()

            when (val resp = httpClient.execute(req)) {
                is RequestState.Success -> GatewayUnlockResult.Success
                is RequestState.Error -> {
                    // A 400 and a 401 each map to their own error. Any other code, for example
                    // 500, becomes UnknownError wrapping the error's throwable.
                    when (resp.code) {
                        HTTP_CODE_400 -> GatewayUnlockResult.Error.InvalidPassword
                        HTTP_CODE_401 -> GatewayUnlockResult.Error.Unauthorized
                        else -> GatewayUnlockResult.Error.UnknownError(resp.e)
                    }
                }
            }
        }
    }

    companion object {

        private fun buildEndpoint(id: String): String {
            // For example, id abc123 gives /api/videos/abc123/access. The id is inserted as is,
            // with no encoding.
            return "/api/videos/$id/access"
        }

        private const val KEY_ACCESS_CODE = "access_code"
        private const val HTTP_CODE_400 = 400
        private const val HTTP_CODE_401 = 401

    }

    /**
     * This is a data-layer result. GatewayRepositoryImpl translates it into the domain model's own
     * GatewayUnlockResult.
     */
    sealed interface GatewayUnlockResult {

        object Success : GatewayUnlockResult

        sealed interface Error : GatewayUnlockResult {

            data class UnknownError(val e: Throwable) : Error

            object InvalidPassword : Error

            object Unauthorized : Error
        }

    }
}
