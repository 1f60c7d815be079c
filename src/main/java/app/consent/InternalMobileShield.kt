package app.consent

/** What the interceptor asks of the SDK beyond headers: which requests it protects, and whether it is ready. */
interface InternalMobileShield {
    val tokenProvider: ConfigController

    fun shouldProtect(method: String, host: String, path: String): Boolean

    fun isInitialized(): Boolean
}
