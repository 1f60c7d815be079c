package shield

import okhttp3.Response

/** What an OkHttp interceptor asks of the SDK: headers for a domain, and a look at each response. */
interface ResponseHandler {
    fun onResponse(response: Response)

    fun getHeaders(domainname: String): Map<String, String>
}
