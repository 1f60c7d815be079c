package app.consent

import logging.EventLogger

/** What a failed metrics upload does: nothing, the batch is gone. */
object NoOpAction : () -> Unit {
    override fun invoke() {}
}

/** What an answered metrics upload does. */
object ResponseAction : () -> Unit {
    override fun invoke() = EventLogger.log(16, 3003L, "metrics sent")
}
