package com.zendevia.livestream.singlehost.internal.log

import com.zendevia.logger.DefaultLogWriter

internal class SingleHostLivestreamLogger : DefaultLogWriter {
    override val tag: String = "SingleHostLivestream"
}
