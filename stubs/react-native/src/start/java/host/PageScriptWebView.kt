/* The host's part for web pages: Robolectric's WebView loads nothing and runs no JavaScript. This shadow
 * does what the protection SDK's fingerprint page and its script do on a device (see README). */
package host

import android.os.Handler
import android.os.Looper
import android.webkit.ValueCallback
import android.webkit.WebView
import java.net.HttpURLConnection
import java.net.URL
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/**
 * A WebView that loads http(s) pages from their server: the client hears the page start (its
 * document scripts run), the page is fetched with the request's headers, its script's one call
 * (`fetch("URL", {method: "POST", body: window.m42})`) is made, and the client hears the page finish.
 * A "javascript:" URL that calls the page's bridge (localJS) gets the answer of that call as
 * `localJS.pMessage(answer)`, or `localJS.failedToLoad()` when the page or the call failed.
 */
@Implements(WebView::class)
class PageScriptWebView : ShadowWebView() {
    /** The values the page's scripts set on window, e.g. m42. */
    private val window = HashMap<String, String>()

    @Volatile
    private var message: String? = null

    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        super.evaluateJavascript(script, callback)
        Regex("window\\.(\\w+) = '([^']*)'").findAll(script).forEach { window[it.groupValues[1]] = it.groupValues[2] }
    }

    @Implementation
    override fun loadUrl(url: String, additionalHttpHeaders: Map<String, String>?) {
        super.loadUrl(url, additionalHttpHeaders)
        if (url.startsWith("javascript:") && url.contains("localJS")) return callBridge()
        if (!url.startsWith("http")) return
        message = null
        webViewClient?.onPageStarted(realView as WebView, url, null)
        val headers = HashMap(additionalHttpHeaders.orEmpty())
        settings.userAgentString?.let { headers["User-Agent"] = it }
        Thread {
            message = runCatching { runPage(URL(url), headers) }.getOrNull()
            Handler(Looper.getMainLooper()).post { webViewClient?.onPageFinished(realView as WebView, url) }
        }.start()
    }

    private fun callBridge() {
        val bridge = getJavascriptInterface("localJS") ?: return
        val answer = message
        if (answer == null) bridge.javaClass.getMethod("failedToLoad").invoke(bridge)
        else bridge.javaClass.getMethod("pMessage", String::class.java).invoke(bridge, answer)
    }

    private fun runPage(url: URL, headers: Map<String, String>): String? {
        val page = request(url, headers, null) ?: return null
        val call = Regex("fetch\\(\"([^\"]+)\", \\{method: \"POST\", body: window\\.(\\w+)\\}").find(page) ?: return null
        return request(URL(url, call.groupValues[1]), headers, window[call.groupValues[2]] ?: "")
    }

    private fun request(url: URL, headers: Map<String, String>, body: String?): String? {
        val connection = url.openConnection() as HttpURLConnection
        headers.forEach { (k, v) -> connection.setRequestProperty(k, v) }
        if (body != null) {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        return try {
            if (connection.responseCode == 200) connection.inputStream.bufferedReader().readText() else null
        } finally {
            connection.disconnect()
        }
    }
}
