/*
 * Chrome client that records WebView browser events to EventLogger and otherwise keeps the default
 * WebChromeClient behavior. Each override except onProgressChanged logs under category 16 with its
 * own event code between 2500 and 2521, then calls the superclass and returns its result
 * unchanged. The logged entries carry no payload, except the ConsoleMessage overload, which logs
 * the message text, the line number and the source. Because every call is forwarded to super,
 * dialogs, windows, permission prompts and custom views are handled exactly as a plain
 * WebChromeClient would handle them.
 */
package app.consent

import android.graphics.Bitmap
import android.os.Message
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebStorage
import android.webkit.WebView
import logging.EventLogger

class LoggingWebChromeClient : WebChromeClient() {
    override fun onCloseWindow(window: WebView) {
        EventLogger.log(16, 2508L, null)
        super.onCloseWindow(window)
    }

    override fun onCreateWindow(
        view: WebView,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message,
    ): Boolean {
        EventLogger.log(16, 2506L, null)
        // The result is the base class's answer, so whether a new window opens is left to
        // WebChromeClient's default.
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
    }

    override fun onExceededDatabaseQuota(
        url: String,
        databaseIdentifier: String,
        quota: Long,
        estimatedDatabaseSize: Long,
        totalQuota: Long,
        quotaUpdater: WebStorage.QuotaUpdater,
    ) {
        EventLogger.log(16, 2513L, null)
        // All quota values are forwarded untouched, so the quota decision stays with the base
        // implementation and the updater it receives.
        super.onExceededDatabaseQuota(
            url,
            databaseIdentifier,
            quota,
            estimatedDatabaseSize,
            totalQuota,
            quotaUpdater,
        )
    }

    override fun onGeolocationPermissionsHidePrompt() {
        EventLogger.log(16, 2516L, null)
        super.onGeolocationPermissionsHidePrompt()
    }

    override fun onGeolocationPermissionsShowPrompt(
        origin: String,
        callback: GeolocationPermissions.Callback,
    ) {
        EventLogger.log(16, 2515L, null)
        // The callback is handed to super unanswered here, so any grant or denial comes from the
        // base class.
        super.onGeolocationPermissionsShowPrompt(origin, callback)
    }

    override fun onHideCustomView() {
        EventLogger.log(16, 2505L, null)
        super.onHideCustomView()
    }

    override fun onJsAlert(
        view: WebView,
        url: String,
        message: String,
        result: JsResult,
    ): Boolean {
        EventLogger.log(16, 2509L, null)
        // Returning super's value keeps WebView's default alert handling. The logged entry omits
        // the URL and the message.
        return super.onJsAlert(view, url, message, result)
    }

    override fun onJsBeforeUnload(
        view: WebView,
        url: String,
        message: String,
        result: JsResult,
    ): Boolean {
        EventLogger.log(16, 2512L, null)
        return super.onJsBeforeUnload(view, url, message, result)
    }

    override fun onJsConfirm(
        view: WebView,
        url: String,
        message: String,
        result: JsResult,
    ): Boolean {
        EventLogger.log(16, 2510L, null)
        return super.onJsConfirm(view, url, message, result)
    }

    override fun onJsPrompt(
        view: WebView,
        url: String,
        message: String,
        defaultValue: String,
        result: JsPromptResult,
    ): Boolean {
        EventLogger.log(16, 2511L, null)
        return super.onJsPrompt(view, url, message, defaultValue, result)
    }

    override fun onJsTimeout(): Boolean {
        EventLogger.log(16, 2519L, null)
        // The timeout decision is the base class's return value. Only the event is recorded.
        return super.onJsTimeout()
    }

    override fun onPermissionRequest(request: PermissionRequest) {
        EventLogger.log(16, 2517L, null)
        // The request is passed on without being granted or denied here, so the base class
        // decides.
        super.onPermissionRequest(request)
    }

    override fun onPermissionRequestCanceled(request: PermissionRequest) {
        EventLogger.log(16, 2518L, null)
        super.onPermissionRequestCanceled(request)
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        // Progress updates are not logged, which keeps frequent calls out of the event log.
        super.onProgressChanged(view, newProgress)
    }

    override fun onReceivedIcon(view: WebView, icon: Bitmap) {
        EventLogger.log(16, 2501L, null)
        super.onReceivedIcon(view, icon)
    }

    override fun onReceivedTitle(view: WebView, title: String) {
        EventLogger.log(16, 2500L, null)
        super.onReceivedTitle(view, title)
    }

    override fun onReceivedTouchIconUrl(view: WebView, url: String, precomposed: Boolean) {
        EventLogger.log(16, 2502L, null)
        super.onReceivedTouchIconUrl(view, url, precomposed)
    }

    override fun onRequestFocus(view: WebView) {
        EventLogger.log(16, 2507L, null)
        super.onRequestFocus(view)
    }

    override fun onShowCustomView(
        view: View,
        requestedOrientation: Int,
        callback: CustomViewCallback,
    ) {
        EventLogger.log(16, 2504L, null)
        super.onShowCustomView(view, requestedOrientation, callback)
    }

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        EventLogger.log(16, 2503L, null)
        super.onShowCustomView(view, callback)
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        EventLogger.log(
            16,
            2521L,
            StringUtils.safe(consoleMessage.message()) +
                "- " +
                consoleMessage.lineNumber() +
                " of " +
                StringUtils.safe(consoleMessage.sourceId()),
        )
        return super.onConsoleMessage(consoleMessage)
    }

    override fun onConsoleMessage(
        message: String,
        lineNumber: Int,
        sourceID: String,
    ) {
        // The older string overload logs only its event code. The message, line and source are not
        // recorded.
        EventLogger.log(16, 2520L, null)
        super.onConsoleMessage(message, lineNumber, sourceID)
    }
}
