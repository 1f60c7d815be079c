/*
 * Turns a HeadersCallback result into a React Native Promise outcome. The headers are copied into
 * a WritableNativeMap and resolved, and a failure rejects with the error code as text and a fixed
 * message.
 */
package com.evtelio

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableNativeMap
import shield.HeadersCallback
import shield.ShieldError

class RequestHeadersPromiseCallback(private val promise: Promise) : HeadersCallback {

    override fun onSuccess(headers: Map<String, String>) {
        val map = WritableNativeMap()
        headers.entries.forEach {  map.putString(it.key, it.value)  }
        promise.resolve(map)
    }

    override fun onFailure(reason: ShieldError) {
        promise.reject(reason.code.toString(), "Failed to get headers")
    }
}
