package app.consent

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import java.net.URL
import java.util.HashMap
import logging.EventLogger
import shield.InitPriority

/**
 * Owns a hidden WebView that loads the fingerprint page. Every WebView call runs on the main
 * thread, and calls from other threads are reposted there.
 */
class FingerprintWebView(
    private var userAgent: String?,
    context: Context,
    callback: ErrorReporter,
    private val priority: InitPriority
) {

    private var context: Context? = context
    internal var callback: ErrorReporter? = callback
    private var webViewClient: KpsdkWebViewClient?
    private var chromeClient: LoggingWebChromeClient?
    var lastTimestamp: Long = 0
    var sessionKey: String? = null
    private var jsCallback: HostTarget? = null
    private var jsBridge: JsBridge? = null
    private var webView: WebView? = null
    private var mainHandler: Handler? = null

    /**
     * The clients and mainHandler must exist before initWebView, which dereferences webViewClient
     * and posts through mainHandler when called off the main thread.
     */
    init {
        loadUserAgent()
        chromeClient = LoggingWebChromeClient()
        webViewClient = KpsdkWebViewClient()
        mainHandler = Handler(Looper.getMainLooper())
        initWebView()
    }

    fun initWebView() {
        if (isMainThread) {
            try {
                EventLogger.log(16, 2901, "start processing")
                webView = WebView(context!!)
                // The view is uncached, never drawn and gone from layout. about:blank gives it a
                // document before the real page loads.
                webView?.settings?.cacheMode = WebSettings.LOAD_NO_CACHE

                webView?.settings?.javaScriptEnabled = true

                webView?.setWillNotDraw(true)

                webView?.webViewClient = webViewClient!!

                webView?.visibility = View.GONE
                webView?.webChromeClient = chromeClient
                webView?.loadUrl("about:blank")
                MetricsReporter.getInstance().recordEvent(Phase.INTERROGATION, "initialise_webview")
            } catch (e: Exception) {
                // Failures are only logged and webView may stay null, so loadFingerprintPage calls
                // initWebView again before use.
                EventLogger.log(2, 2900, e.localizedMessage)
            }
        } else {
            val readyRunnable = Runnable {
                initWebView()
            }
            // LOW priority waits behind pending main-thread messages. Any other priority jumps to
            // the front of the queue.
            if (priority == InitPriority.LOW) mainHandler?.post(readyRunnable)
            else mainHandler?.postAtFrontOfQueue(readyRunnable)
        }
    }

    fun loadFingerprintPage(documentProvider: URL) {
        if (isMainThread) {
            try {
                if (webView == null) {
                    initWebView()
                }
                webView!!.let { currentView ->
                    currentView.settings.userAgentString = userAgent
                    EventLogger.log(8, 2704, currentView.settings.userAgentString)
                    EventLogger.log(8, 2701, documentProvider.toString())
                    if (webViewClient == null) {
                        EventLogger.log(2, 2705, "")
                        webViewClient = KpsdkWebViewClient()
                    }
                    callback?.let {
                        webViewClient?.apply {
                            this.callback = it
                            domain = documentProvider.host
                            errorReported.set(false)
                        }
                    }
                    // The bridge is removed and re-added under "localJS" on every load, so
                    // repeated loads leave exactly one registration.
                    currentView.removeJavascriptInterface("localJS")
                    // Created on the first load only and reused afterwards, so HostTarget keeps
                    // the first documentProvider.
                    if (jsCallback == null) {
                        jsCallback = HostTarget(this, documentProvider)
                        jsBridge = JsBridge(jsCallback!!)
                    }
                    jsBridge?.let { bridge ->
                        currentView.addJavascriptInterface(bridge, "localJS")
                        // The document-start script is injected only where the WebView supports
                        // it, and only for the documentProvider origin.
                        if (WebViewFeature.isFeatureSupported(WebViewFeature.DOCUMENT_START_SCRIPT)) {
                            KpsdkWebViewClient.sawPageStart = true
                            WebViewCompat.addDocumentStartJavaScript(
                                currentView, JavascriptInjector.getScript(),
                                setOf(documentProvider.toString())
                            )
                        }
                        EventLogger.log(8, 2703, documentProvider.host)
                        currentView.loadUrl(
                            documentProvider.toString()
                                    + "/149e9513-01fa-4fb0-aad4-566afd725d1b/2d206a39-8ed7-437e-a3be-862e0f06eea3/fp",
                            buildHeaders()
                        )
                    }
                }
            } catch (e: Exception) {
                EventLogger.log(2, 2900, e.localizedMessage)
            }
        } else {
            // Drops everything still queued on this handler, including earlier load or init
            // runnables, so only the latest load request runs.
            mainHandler?.removeCallbacksAndMessages(null)
            val readyRunnable = Runnable {
                loadFingerprintPage(documentProvider)
            }
            if (priority == InitPriority.LOW) mainHandler?.post(readyRunnable)
            else mainHandler?.postAtFrontOfQueue(readyRunnable)
        }
    }

    /**
     * Headers sent with the page request. x-kpsdk-r is included only once lastToken is set.
     */
    fun buildHeaders(): HashMap<String, String> {
        val headers = HashMap<String, String>()
        headers.put("x-kpsdk-v", "a-1.17.0")
        headers.put(
            "x-kpsdk-dv",
            context.let { dc ->
                KpsdkHeaders.getEncodedDeviceInfo(dc)
            })
        headers.put("x-kpsdk-h", ProcNetEntry.hashValue)
        KpsdkHeaders.lastToken?.let {
            headers.put("x-kpsdk-r", it)
        }
        return headers
    }

    @Synchronized
    fun loadUserAgent() {
        if (priority != InitPriority.HIGH) {
            userAgent = userAgent ?: context?.let { WebSettings.getDefaultUserAgent(it) }
        }
    }

    companion object {
        val isMainThread: Boolean
            get() = Thread.currentThread() == Looper.getMainLooper().thread
    }
}
