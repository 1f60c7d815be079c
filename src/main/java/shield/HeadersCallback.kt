package shield

/** Receives the protection headers for a request, or the reason there are none. */
interface HeadersCallback {
    fun onSuccess(headers: Map<String, String>)

    fun onFailure(reason: ShieldError)
}
