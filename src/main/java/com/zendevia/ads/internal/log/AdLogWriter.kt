/*
 * Supplies the "Ads" tag to the shared default log writer for the ad code.
 */
package com.zendevia.ads.internal.log

import com.zendevia.logger.DefaultLogWriter

internal class AdLogWriter : DefaultLogWriter {
    override val tag: String = "Ads"
}
