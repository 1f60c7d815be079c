/*
 * A WebViewClient that logs page events, injects a script when a page finishes loading and
 * forwards the first load error to an ErrorReporter. Any response or request carrying an x-kpsdk-h
 * header has that value and x-kpsdk-fc passed to the callback's header handler. The errorReported
 * flag is shared by all three error handlers, so only one error per instance reaches
 * handleDomainError. Favicon requests are answered locally with an empty body.
 */
package app.consent

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import java.io.ByteArrayInputStream
import java.nio.charset.StandardCharsets
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import logging.EventLogger

class KpsdkWebViewClient() : WebViewClient() {
    /**
     * Both callback and domain must be set before an error or an x-kpsdk-h header arrives. Reading
     * them unset throws UninitializedPropertyAccessException.
     */
    lateinit var callback: ErrorReporter
    lateinit var domain: String
    /**
     * Set once by whichever error handler reports first. It is never cleared in this class.
     */
    internal val errorReported = AtomicBoolean(false)

    override fun onLoadResource(view: WebView, url: String) {
        EventLogger.log(16, 2406, StringUtils.safe(url))
        super.onLoadResource(view, url)
    }

    override fun onPageFinished(view: WebView, url: String) {
        EventLogger.log(16, 2405, StringUtils.safe(view.originalUrl) + "  - " + StringUtils.safe(view.url) + " - " + view.settings)
        // Real pages get the script, but about:blank does not. The script reports through localJS:
        // failedToLoad when window.KPSDK is missing, the stored message when one exists, and
        // otherwise every later window message.
        if (url != "about:blank") {
            view.loadUrl("""javascript:(function()
    {
        if (!window.KPSDK) {
            localJS.failedToLoad();
        } else if (window.KPSDK.message) {
            localJS.pMessage(window.KPSDK.message);
        } else {
            window.addEventListener('message', function(evt) { localJS.pMessage(evt.data); });
        }
    }
)()
""".trimIndent())
            // Creates and stores the shared MetricsReporter the first time one is needed.
            val reporter = MetricsReporter.instance ?: MetricsReporter(Dispatchers.IO, RetryPolicy()).also { MetricsReporter.instance = it }
            reporter.recordEvent(Phase.INTERROGATION, "load_webview_js")
        }
        super.onPageFinished(view, url)
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        EventLogger.log(16, 2404, StringUtils.safe(url))
        // sawPageStart is static and shared by every instance. This class only reads it, so
        // injection repeats on each page start while it stays false.
        if (!sawPageStart) {
            JavascriptInjector.inject(view)
        }
        super.onPageStarted(view, url, favicon)
    }

    /**
     * This is the older overload, used on platforms that report errors by code and URL alone.
     */
    override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
        EventLogger.log(logPriority = 2, errorCode = 2402, message = "Error  = $errorCode , Description = " + StringUtils.safe(description) + " - URL = " + StringUtils.safe(failingUrl))
        if (!errorReported.get()) {
            errorReported.set(true)
            callback.handleDomainError(domain, StringUtils.safe(failingUrl), " Description - " + StringUtils.safe(description), errorCode)
        }
    }

    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        val errorStringBuilder = StringBuilder()
        EventLogger.log(logPriority = 2, errorCode = 2407, message = "HttpError called")
        // The hash header is handed on before any error decision is made, even when the error
        // itself is ignored later.
        errorResponse?.responseHeaders?.get("x-kpsdk-h")?.let {
            val kpHeaders = HashMap<String, String>()
            kpHeaders["x-kpsdk-h"] = it
            kpHeaders["x-kpsdk-fc"] = StringUtils.safe(errorResponse.responseHeaders?.get("x-kpsdk-fc"))
            callback.headerHandler.setHashHeader(kpHeaders["x-kpsdk-h"], kpHeaders["x-kpsdk-fc"])
        }
        // With no KpsdkHeaders.current, a missing response counts as 429, and the check below
        // drops it. Example: current is null and status 429 means nothing is reported, while
        // status 503 is reported. When current is set, a missing response gives -1 and is
        // reported.
        val errorCode = if (KpsdkHeaders.current != null) errorResponse?.statusCode ?: -1 else errorResponse?.statusCode ?: 429
        val viewUrl: String = view.url ?: "<NO_URL>"
        if (KpsdkHeaders.current != null || errorCode != 429) {
            EventLogger.log(logPriority = 2, errorCode = 2403, message = "$errorCode ${errorResponse?.responseHeaders}")
            errorStringBuilder.append(" ViewURL = $viewUrl")
            errorStringBuilder.append(" - Error code = $errorCode")
            errorStringBuilder.append(" - Description = " + (errorResponse?.reasonPhrase ?: "NO DESCRIPTION"))
            // Errors on a blank view are only logged and do not use up the single report.
            if (viewUrl.contains("about:blank")) {
                EventLogger.log(logPriority = 2, errorCode = 2402, message = StringUtils.safe(errorStringBuilder.toString()))
            } else {
                if (!errorReported.get()) {
                    errorReported.set(true)
                    callback.handleDomainError(domain, viewUrl, StringUtils.safe(errorStringBuilder.toString()), errorCode)
                }
            }
        }
    }

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        request.requestHeaders["x-kpsdk-h"]?.let {
            val kpHeaders = HashMap<String, String>()
            kpHeaders["x-kpsdk-h"] = it
            // Spaces in the fc value become '+' before it is handed on.
            kpHeaders["x-kpsdk-fc"] = StringUtils.safe(request.requestHeaders["x-kpsdk-fc"]).replace(" ", "+")
            callback.headerHandler.setHashHeader(kpHeaders["x-kpsdk-h"], kpHeaders["x-kpsdk-fc"])
        }
        request.url.path?.let {
            // The match ignores case, so "/FAVICON.ICO" also gets the empty response.
            if (it.lowercase(Locale.getDefault()).contains("/favicon.ico")) {
                try {
                    val emptyIS = ByteArrayInputStream("".toByteArray(StandardCharsets.UTF_8))
                    return WebResourceResponse("text", "UTF-8", emptyIS)
                } catch (e: Exception) {
                    EventLogger.log(logPriority = 2, errorCode = 2900, message = e.localizedMessage)
                }
            }
        }
        // All other requests are handled by the default client.
        return super.shouldInterceptRequest(view, request)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        EventLogger.log(16, 2401, StringUtils.safe(url))
        return super.shouldOverrideUrlLoading(view, url)
    }

    /**
     * A null error leaves the code at 0. The text still says NO ERROR CODE.
     */
    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError?) {
        val errorStringBuilder = StringBuilder()
        EventLogger.log(logPriority = 2, errorCode = 2408, message = "onReceivedError called")
        val errorCode: Int = error?.errorCode ?: 0
        val viewUrl: String = view.url ?: "<NO_URL>"
        val requestUrl: String = request.url?.toString() ?: "<NO_URL>"
        errorStringBuilder.append(" ViewURL = $viewUrl")
        errorStringBuilder.append(" - URL = $requestUrl")
        errorStringBuilder.append(" - Error code = ${error?.errorCode ?: " NO ERROR CODE"}")
        errorStringBuilder.append(" - Description = " + (error?.description ?: " NO DESCRIPTION"))
        // This handler checks the request URL, while the HTTP error handler checks the view URL. A
        // failed about:blank request inside a real page is therefore only logged.
        if (requestUrl.contains("about:blank")) {
            EventLogger.log(logPriority = 2, errorCode = 2402, message = StringUtils.safe(errorStringBuilder.toString()))
        } else {
            if (!errorReported.get()) {
                errorReported.set(true)
                callback.handleDomainError(domain, viewUrl, StringUtils.safe(errorStringBuilder.toString()), errorCode)
            }
        }
    }

    companion object {
        @JvmField var sawPageStart = false
    }
}
