package app.telemetry

import logging.Logger

/**
 * Supplies a new Logger tagged NetworkAgent on each call.
 */
object NetworkLoggerProvider : () -> Logger {
    override fun invoke(): Logger =
        Logger("NetworkAgent")
}
