/*
 * Writes log lines under the tag "EventTracking" through DefaultLogWriter.
 */
package com.zendevia.datatracking.internal.log

import com.zendevia.logger.DefaultLogWriter

internal class EventLogger : DefaultLogWriter {
    override val tag: String = "EventTracking"
}
