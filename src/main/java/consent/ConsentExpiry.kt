package consent

import java.util.concurrent.TimeUnit

/**
 * Represents the expiration of the duration the user consent should be retained
 *
 * @property time length of time
 * @property unit time unit type
 *
 */
data class ConsentExpiry(val time: Long, val unit: TimeUnit)
