/*
 * Bridges a HeadersCallback to a React Native Promise: a success resolves it with the headers as a
 * map, and a failure rejects it.
 */
package com.evtelio

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableNativeMap
import shield.HeadersCallback
import shield.ShieldError

class HeadersPromiseCallback(private val promise: Promise) : HeadersCallback {


    override fun onSuccess(headers: Map<String, String>) {
        val map = WritableNativeMap()
        headers.entries.forEach {  map.putString(it.key, it.value)  }
        promise.resolve(map)
    }

    override fun onFailure(reason: ShieldError) {
        // The ShieldError code, turned to text, becomes the rejection code, while the message
        // stays fixed.
        promise.reject(reason.code.toString(), "Failed to get headers")
    }
}
