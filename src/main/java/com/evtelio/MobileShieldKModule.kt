/*
 * Exposes a React Native native module that routes JavaScript calls to MobileShield. Two
 * getHeaders variants return headers through a Promise, checkResponse hands over a response's
 * status and headers, and start registers user-agent rules for one host. Each method calls
 * MobileShield.initialize with the application context before its own MobileShield call.
 */
package com.evtelio

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import shield.MobileShield
import shieldrules.HttpMethod
import server.ServerConfig

class MobileShieldKModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return "MobileShieldKModule"
    }

    @ReactMethod
    @JvmName("getCurrentHeaders")
    fun getHeaders(promise: Promise) {
        MobileShield.initialize(reactApplicationContext)
        MobileShield.getHeaders(HeadersPromiseCallback(promise))
    }

    /**
     * Passes the request's method and URL along and resolves through
     * RequestHeadersPromiseCallback.
     */
    @ReactMethod
    fun getHeaders(requestMethod: String, url: String, promise: Promise) {
        MobileShield.initialize(reactApplicationContext)
        MobileShield.getHeaders(requestMethod, url, RequestHeadersPromiseCallback(promise))
    }

    @ReactMethod
    fun checkResponse(statusCode: Int, headers: ReadableMap) {
        // Copies the ReadableMap into string pairs. Null values are dropped and the others become
        // text through toString, so a JavaScript number 200 arrives as the Double 200.0 and is
        // stored as "200.0".
        val map = HashMap<String, String>()
        val iterator = headers.entryIterator

        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (entry.value != null) {
                map[entry.key] = entry.value.toString()
            }
        }

        MobileShield.initialize(reactApplicationContext)
        MobileShield.checkResponse(statusCode, map)

    }

    /**
     * Registers a rule matching every path ("*") on the given host for each HTTP method.
     */
    @ReactMethod
    fun start(userAgent: String, host: String) {
        // setUserAgentRules receives these nine rules as separate vararg arguments, through the
        // spread operator, after the user agent.
        val servers = arrayOf(
            ServerConfig.ruleFactory.create(HttpMethod.POST, host, "*"),
            ServerConfig.ruleFactory.create(HttpMethod.GET, host, "*"),
            ServerConfig.ruleFactory.create(HttpMethod.PATCH, host, "*"),
            ServerConfig.ruleFactory.create(HttpMethod.HEAD, host, "*"),
            ServerConfig.ruleFactory.create(HttpMethod.PUT, host, "*"),
            ServerConfig.ruleFactory.create(HttpMethod.DELETE, host, "*"),
            ServerConfig.ruleFactory.create(HttpMethod.CONNECT, host, "*"),
            ServerConfig.ruleFactory.create(HttpMethod.OPTIONS, host, "*"),
            ServerConfig.ruleFactory.create(HttpMethod.TRACE, host, "*")
        )

        MobileShield.initialize(reactApplicationContext)
        MobileShield.setUserAgentRules(userAgent, *servers)
    }

}
