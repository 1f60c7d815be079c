/*
 * Builds a script that assigns an encoded BuildInfo token to window.m42, logs each build, and
 * evaluates the script in a WebView.
 */
package app.consent

import android.webkit.WebView
import deviceinfo.BuildInfo
import logging.EventLogger

internal object JavascriptInjector {

    fun getScript(): String {
        EventLogger.log(16, 2409L)
        return "window.m42 = '" + XorCodec.encodeToken(BuildInfo()) + "';"
    }

    fun inject(webView: WebView) {
        webView.evaluateJavascript(
            getScript(),
            null,
        )
    }
}
