package com.zendevia.player.pager.livestreamplayer.internal.utils

import java.util.concurrent.CancellationException

import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout

/**
 * Runs a suspend block with a timeout and retries it when it fails.
 * Cancellation, including a timeout, is rethrown right away.
 * If after [maxRetries] tries the operation still fails, the last exception is rethrown.
 * After each failed try there is exponential backoff before the next one.
 * So the second try delay will be [initialDelayMs], after the second one the delay will be [initialDelayMs] * 2
 * After third try it increases to [initialDelayMs] * 4, and so on
 */
suspend fun <T> retryWithTimeout(
    timeoutMs: Long,
    maxRetries: Int = 3,
    initialDelayMs: Long = 1000L,
    block: suspend () -> T
): T {
    var exception: Throwable? = null

    repeat(maxRetries) { attempt ->
        try {
            return withTimeout(timeoutMs) { block() }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            exception = e
            // No wait after the last try, so the final exception is thrown without delay.
            if (attempt + 1 < maxRetries) {
                // With initialDelayMs 1000 the waits are 1000 ms after the first try and 2000 ms
                // after the second.
                val delayTime = initialDelayMs * (1 shl attempt)
                delay(delayTime)
            }
        }
    }

    // exception stays null only when maxRetries is zero or less, because then no try runs.
    throw exception ?: RuntimeException("Retry failed with unknown error")
}
