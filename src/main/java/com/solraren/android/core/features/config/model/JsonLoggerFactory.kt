package com.solraren.android.core.features.config.model

import logging.Logger

/**
 * Creates the [Json] serializer loggers.
 */
internal object JsonLoggerFactory : () -> Logger {
    /**
     * Each call builds a new Logger, and all of them use the tag "JsonConfig".
     */
    override fun invoke(): Logger = Logger("JsonConfig")
}
