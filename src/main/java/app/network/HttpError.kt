package app.network

/** An HTTP response that was not successful. */
data class HttpError(val code: Int, val message: String, val body: String?)
