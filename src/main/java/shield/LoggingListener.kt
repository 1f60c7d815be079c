package shield

/** Hears whether the SDK is waiting for a token, ready to give headers, or failed with an error code. */
interface LoggingListener {
    fun onWaiting()

    fun onReady()

    fun onError(code: Int)
}
