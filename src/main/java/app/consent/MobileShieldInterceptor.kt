package app.consent

import android.content.Context
import java.util.HashMap
import logging.EventLogger
import network.HttpMethod
import sdk.InitPriority
import sdk.MobileShield
import sdk.MobileShieldException

/**
 * context may be null; it is passed unchanged to getEncodedDeviceInfo.
 */
internal class MobileShieldInterceptor(
    private val mobileShield: MobileShield,
    private val priority: InitPriority,
    private val timeoutMillis: Int,
    private val context: Context?,
) : ty.v_2 {
    override fun a(interceptorChain: ty.v_2.a_2): ty.d0_2 {
        val originalRequest = interceptorChain.f()
        val domain = originalRequest.l().h()
        val requestBuilder = interceptorChain.f().i()
        // The cast throws if the shield is not an InternalMobileShield.
        val internalMobileShield = mobileShield as InternalMobileShield

        // Requests the shield does not cover go out unchanged, with no headers added and no
        // response handling.
        if (!internalMobileShield.shouldProtect(
                originalRequest.h(),
                originalRequest.l().h(),
                originalRequest.l().d(),
            )
        ) {
            EventLogger.log(8, 2102L, null)
            return interceptorChain.a(originalRequest)
        }

        // Readiness is read under the shield's lock, the same lock waitForInit uses.
        var shouldRetrieveKpsdkHeaders =
            synchronized(internalMobileShield) {
                internalMobileShield.tokenProvider.isReady()
            }

        if (!shouldRetrieveKpsdkHeaders) {
            val internalPath =
                InternalPath(
                    originalRequest.l().d(),
                    HttpMethod.valueOf(originalRequest.h()),
                )
            // In LAZY mode, listed paths skip the wait and go out at once with default headers.
            if (priority == InitPriority.LAZY &&
                LazyPaths.paths.contains(internalPath)
            ) {
                return proceedWithHeaders(interceptorChain, domain, requestBuilder, true)
            } else {
                // Other requests block this thread until ready or timed out. On failure the
                // request is never sent.
                if (!waitForInit()) {
                    EventLogger.log(2, 2105L, "throw")
                    throw MobileShieldException()
                }
            }
        }

        return proceedWithHeaders(interceptorChain, domain, requestBuilder, false)
    }

    private fun proceedWithHeaders(
        interceptorChain: ty.v_2.a_2,
        domain: String,
        requestBuilder: ty.b0_2.a_2,
        useDefault: Boolean,
    ): ty.d0_2 {
        val headers: Map<String, String>
        if (useDefault) {
            val defaultHeaders = HashMap<String, String>()
            headers = defaultHeaders
            defaultHeaders["x-kpsdk-v"] = "a-1.17.0"
            defaultHeaders["x-kpsdk-h"] = SessionState.kpsdkHeader
            defaultHeaders["x-kpsdk-dv"] = getEncodedDeviceInfo(context)
        } else {
            headers = mobileShield.headersFor(domain)
        }

        EventLogger.log(8, 2100L, headers.toString())
        requestBuilder.e("x-kpsdk-v", "a-1.17.0")
        for ((key, value) in headers) {
            requestBuilder.e(key, value)
        }

        val response = interceptorChain.a(requestBuilder.b())
        EventLogger.log(8, 2101L, response.toString())
        // The shield sees every response before it is returned down the chain.
        mobileShield.handleResponse(response)
        return response
    }

    // Polls every 100 ms until the shield is ready or the timeout is used up.
    private fun waitForInit(): Boolean {
        var waitTimeMillis = timeoutMillis
        (mobileShield as InternalMobileShield).let {
            if (priority == InitPriority.LAZY) {
                // In LAZY mode the token provider is started by the first request that has to
                // wait.
                it.tokenProvider.start()
            }
            // With timeoutMillis 1000 this sleeps at most 10 times. A timeout of zero or less
            // skips the wait.
            while (waitTimeMillis > 0) {
                try {
                    Thread.sleep(100)
                    val isReady = synchronized(it) { it.tokenProvider.isReady() }
                    if (isReady) {
                        break
                    }
                    waitTimeMillis -= 100
                } catch (exception: Exception) {
                    // An interrupt or any other exception ends the wait as a failure.
                    EventLogger.log(2, 2105L, exception.localizedMessage)
                    return false
                }
            }
            // The answer comes from isInitialized(), not from the readiness seen in the loop.
            return it.isInitialized()
        }
    }
}
