/*
 * Supplies the "Auth" tag to the default log writer for authentication code.
 */
package com.zendevia.authentication.internal.log

import com.zendevia.logger.DefaultLogWriter

internal class AuthLogger : DefaultLogWriter {
    override val tag: String = "Auth"
}
