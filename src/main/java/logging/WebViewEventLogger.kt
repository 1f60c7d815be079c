package logging

import android.annotation.SuppressLint
import android.webkit.JavascriptInterface
import com.facebook.react.bridge.ReactApplicationContext
import com.solraren.android.internal.features.initialize.SolrarenModule
import org.json.JSONObject
import reactnative.bridge.WebViewFinder

/**
 * Lets the web pages of a React Native WebView send analytics events: [inject] adds the JavaScript
 * interface [INTERFACE_NAME] (`sendEvent(json)`) to the WebView behind a view tag, [remove] takes it
 * away. Each event goes to the [Reporter]. Both must run on the UI thread (WebViewFinder).
 */
class WebViewEventLogger(private val webViewFinder: WebViewFinder, private val reporter: Reporter) {
    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    fun inject(context: ReactApplicationContext, viewTag: Int) = webViewFinder.findWebView(context, viewTag) { webView ->
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(WebBridge(viewTag), INTERFACE_NAME)
    }

    fun remove(context: ReactApplicationContext, viewTag: Int) = webViewFinder.findWebView(context, viewTag) { webView ->
        webView.removeJavascriptInterface(INTERFACE_NAME)
    }

    private inner class WebBridge(private val viewTag: Int) {
        @JavascriptInterface
        fun sendEvent(json: String) = reporter.report(viewTag, json)
    }

    /** Hands web events to the started analytics SDK; unparseable ones are logged and dropped. */
    open class Reporter {
        private val logger = Logger("WebViewEventLogger")

        open fun report(viewTag: Int, json: String) {
            val payload = try {
                JSONObject(json)
            } catch (e: Exception) {
                return logger.warn("Web event from view $viewTag is not JSON: $e")
            }
            SolrarenModule.getInstance()?.track(
                JSONObject().put("type", "web_event").put("time", System.currentTimeMillis()).put("viewTag", viewTag).put("payload", payload),
            )
        }
    }

    companion object {
        const val INTERFACE_NAME = "CSNativeBridge"
    }
}
