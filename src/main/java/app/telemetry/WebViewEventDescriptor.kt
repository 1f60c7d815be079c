/*
 * Wraps another descriptor, keeping its original name and extending its web view name with a
 * "|webview|" marker and the target path.
 */
package app.telemetry

class WebViewEventDescriptor(
    descriptor: EventDescriptor,
    eventWebViewTargetPath: String,
) : EventDescriptor {
    private val originalName: String = descriptor.getOriginalName()
    private val webViewName: String = "${descriptor.getWebViewName()}|webview|$eventWebViewTargetPath"

    override fun getWebViewName(): String = webViewName

    override fun getOriginalName(): String = originalName
}
