/*
 * Pairs an optional owner view with a URL and logs the URL's host as soon as it is built.
 */
package app.consent

import java.net.URL
import logging.EventLogger

class HostTarget(val owner: FingerprintWebView?, val url: URL) {
    init { EventLogger.log(8, 2600, url.host) }
}
