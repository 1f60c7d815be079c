package com.solraren.rn.erroranalysis

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.solraren.android.internal.features.initialize.SolrarenModule
import config.ConfigManager
import config.PreferenceKeys
import org.json.JSONArray
import org.json.JSONObject

/**
 * JavaScript errors go to the analytics SDK as "js_error" events, their texts with every match of
 * the URL masking patterns (regular expressions, kept in the preferences) replaced by "*".
 */
class ErrorAnalysisModuleImpl(private val context: ReactApplicationContext) {
    private val preferences get() = ConfigManager.create(context).preferences

    /** Resolves true once recorded; rejects E_NOT_STARTED before the SDK is started. */
    fun reportJavascriptError(error: com.facebook.react.bridge.ReadableMap, promise: Promise) {
        val sdk = SolrarenModule.getInstance() ?: return promise.reject("E_NOT_STARTED", "The analytics SDK is not started")
        val patterns = maskingPatterns()
        val masked = JSONObject()
        for ((key, value) in error.toHashMap()) {
            masked.put(key, if (value is String) patterns.fold(value) { text, p -> p.replace(text, "*") } else JSONObject.wrap(value))
        }
        sdk.sendError(masked)
        promise.resolve(true)
    }

    fun setURLMaskingPatterns(patterns: ReadableArray) {
        val list = (0 until patterns.size()).map { patterns.getString(it) }
        list.forEach(::Regex) // an invalid pattern throws here, before anything is stored
        preferences.putString(PreferenceKeys.URL_MASKING_PATTERNS, JSONArray(list).toString())
    }

    /** Crashes the app on purpose, to test crash reporting. */
    fun triggerNativeCrash(): Nothing = throw RuntimeException("Native crash triggered from JavaScript")

    private fun maskingPatterns(): List<Regex> {
        val stored = JSONArray(preferences.getString(PreferenceKeys.URL_MASKING_PATTERNS, null) ?: "[]")
        return (0 until stored.length()).map { Regex(stored.getString(it)) }
    }
}
