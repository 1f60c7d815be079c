/*
 * Holds an app version, an 8 MiB size limit and a logger.
 */
package app.telemetry

import logging.Logger

internal class PayloadSplitter(private val appVersion: String) {
    private val maxPayloadSize = 8 * 1024 * 1024
    private val logger = Logger("SrmPayloadSplitter")
}
