package com.zendevia.livestream.multihost.internal.log

import com.zendevia.logger.DefaultLogWriter

internal class MultihostLogger : DefaultLogWriter {
    override val tag: String = "MultihostLivestream"
}
