/*
 * Sends a request with an optional JSON body to a URL asynchronously through OkHttp and passes the
 * outcome to the caller's OkHttp callback.
 */
package app.consent

import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import sdk.HttpClientSettings

internal object HttpHelper {
    // Sends the data as a JSON body when given; otherwise the request goes out without a body.
    fun post(
        url: String,
        data: String?,
        callback: Callback,
    ) {
        try {
            // A new client is built for each call, and its call timeout comes from
            // HttpClientSettings.
            val client: OkHttpClient =
                OkHttpClient
                    .Builder()
                    .callTimeout(HttpClientSettings.clientOption())
                    .build()

            val httpRequest =
                Request.Builder().url(url)
            // With no data, no method is set, so OkHttp's default GET is used.
            if (data != null) {
                httpRequest.post(
                    data.toRequestBody(
                        "application/json; charset=utf-8".toMediaType(),
                    ),
                )
            }
            val call = client.newCall(httpRequest.build())
            // enqueue returns at once. The response or failure reaches the callback on an OkHttp
            // thread.
            call.enqueue(callback)
        } catch (ignored: Exception) {
        }
    }
}
