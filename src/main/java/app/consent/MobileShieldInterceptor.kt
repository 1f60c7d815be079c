/*
 * OkHttp interceptor that adds shield headers to requests the shield says need protection and then
 * reports each protected response back to the shield. Unprotected requests pass through untouched.
 * If the token provider is not ready, a request on a lazy path under LAZY priority goes out at
 * once with locally built default headers. Any other request blocks the calling thread, polling
 * until the shield is ready or the timeout runs out, and throws MobileShieldException if the
 * shield is still not initialized.
 */
package app.consent

import android.content.Context
import java.util.HashMap
import logging.EventLogger
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import sdk.MobileShieldException
import shield.InitPriority
import shield.ResponseHandler
import shieldrules.HttpMethod

internal class MobileShieldInterceptor(
    private val mobileShield: ResponseHandler,
    private val priority: InitPriority,
    private val timeoutMillis: Int,
    private val context: Context?,
) : Interceptor {
    override fun intercept(interceptorChain: Interceptor.Chain): Response {
        val originalRequest = interceptorChain.request()
        val domain = originalRequest.url.host
        val requestBuilder = interceptorChain.request().newBuilder()
        // The cast throws ClassCastException if the handler passed in is not an
        // InternalMobileShield.
        val internalMobileShield = mobileShield as InternalMobileShield

        // Requests the shield does not protect are forwarded as they are and never reach
        // onResponse.
        if (!internalMobileShield.shouldProtect(
                originalRequest.method,
                originalRequest.url.host,
                originalRequest.url.encodedPath,
            )
        ) {
            EventLogger.log(8, 2102L, null)
            return interceptorChain.proceed(originalRequest)
        }

        var shouldRetrieveKpsdkHeaders =
            synchronized(internalMobileShield) {
                internalMobileShield.tokenProvider.isReady()
            }

        if (!shouldRetrieveKpsdkHeaders) {
            val internalPath =
                InternalPath(
                    originalRequest.url.encodedPath,
                    HttpMethod.valueOf(originalRequest.method),
                )
            if (priority == InitPriority.LAZY &&
                LazyPaths.paths.contains(internalPath)
            ) {
                return proceedWithHeaders(interceptorChain, domain, requestBuilder, true)
            } else {
                if (!waitForInit()) {
                    EventLogger.log(2, 2105L, "throw")
                    // This throw is how a timed-out or interrupted wait for an uninitialized
                    // shield reaches the OkHttp caller.
                    throw MobileShieldException()
                }
            }
        }

        return proceedWithHeaders(interceptorChain, domain, requestBuilder, false)
    }

    private fun proceedWithHeaders(
        interceptorChain: Interceptor.Chain,
        domain: String,
        requestBuilder: Request.Builder,
        useDefault: Boolean,
    ): Response {
        val headers: Map<String, String>
        if (useDefault) {
            val defaultHeaders = HashMap<String, String>()
            headers = defaultHeaders
            // The default headers are built locally from the version string,
            // ProcNetEntry.hashValue and the encoded device info of a possibly null context.
            defaultHeaders["x-kpsdk-v"] = "a-1.17.0"
            defaultHeaders["x-kpsdk-h"] = ProcNetEntry.hashValue
            defaultHeaders["x-kpsdk-dv"] = KpsdkHeaders.getEncodedDeviceInfo(context)
        } else {
            headers = mobileShield.getHeaders(domain)
        }

        EventLogger.log(8, 2100L, headers.toString())
        // header() replaces any earlier value, so a version entry in the map overrides this one.
        requestBuilder.header("x-kpsdk-v", "a-1.17.0")
        for ((key, value) in headers) {
            requestBuilder.header(key, value)
        }

        val response = interceptorChain.proceed(requestBuilder.build())
        EventLogger.log(8, 2101L, response.toString())
        // Every protected response is handed to the shield before it is returned, including error
        // responses.
        mobileShield.onResponse(response)
        return response
    }

    // Polls every 100 ms until the shield is ready or the timeout is used up.
    private fun waitForInit(): Boolean {
        // With a 1,000 ms timeout there are at most 10 sleeps. With 250 ms there are 3, since 250,
        // 150 and 50 are all above zero.
        var waitTimeMillis = timeoutMillis
        (mobileShield as InternalMobileShield).let {
            if (priority == InitPriority.LAZY) {
                // Under LAZY priority the provider is started here, before polling begins.
                it.tokenProvider.start()
            }
            while (waitTimeMillis > 0) {
                try {
                    Thread.sleep(100)
                    val isReady = synchronized(it) { it.tokenProvider.isReady() }
                    if (isReady) {
                        break
                    }
                    waitTimeMillis -= 100
                } catch (exception: Exception) {
                    EventLogger.log(2, 2105L, exception.localizedMessage)
                    // An exception during polling, such as an interrupt during sleep, fails the
                    // wait at once.
                    return false
                }
            }
            // The result comes from isInitialized, not from readiness, so a provider that is ready
            // but not initialized still fails the wait.
            return it.isInitialized()
        }
    }
}
