package app.consent

import sdk.HttpClientSettings

internal object HttpHelper {
    // Sends the data as a JSON body when given; otherwise the request goes out without a body.
    fun post(
        url: String,
        data: String?,
        callback: ty.f_2,
    ) {
        // Any exception while building or enqueuing the request is swallowed. In that case the
        // callback is never invoked and the caller is not told.
        try {
            val client: ty.z_2 =
                ty.z_2
                    .a_2()
                    .b(HttpClientSettings.clientOption())
                    .c()

            val httpRequest =
                ty.b0_2.a_2().m(url)
            if (data != null) {
                httpRequest.i(
                    ty.c0_2.Companion.c(
                        data,
                        ty.x_2.e.b("application/json; charset=utf-8"),
                    ),
                )
            }
            val call = client.a(httpRequest.b())
            call.i(callback)
        } catch (ignored: Exception) {
        }
    }
}
