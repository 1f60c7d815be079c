package shieldrules

/** The request methods a protection rule can name. */
enum class HttpMethod {
    POST, GET, PATCH, HEAD, PUT, DELETE, CONNECT, OPTIONS, TRACE
}
