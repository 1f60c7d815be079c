package app.consent

import java.util.concurrent.TimeUnit

/** The unit of the wait for the rules. */
object LatchTimeout {
    val unit: TimeUnit = TimeUnit.MILLISECONDS
}
