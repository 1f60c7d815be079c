/*
 * Supplies the "Shopping" tag to the library's default log writer.
 */
package com.zendevia.shopping.internal.log

import com.zendevia.logger.DefaultLogWriter

internal class ShoppingLogger : DefaultLogWriter {
    override val tag: String = "Shopping"
}
