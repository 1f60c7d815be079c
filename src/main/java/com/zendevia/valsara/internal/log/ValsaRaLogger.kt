package com.zendevia.valsara.internal.log

import com.zendevia.logger.DefaultLogWriter

/** The story block's log (tag "ValsaRa"). */
class ValsaRaLogger : DefaultLogWriter {
    override val tag: String = "ValsaRa"
}
