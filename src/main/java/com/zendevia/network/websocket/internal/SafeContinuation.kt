package com.zendevia.network.websocket.internal

import android.util.Log
import kotlinx.coroutines.CancellableContinuation
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resumeWithException

/**
 * Members not named safe* are delegated unchanged, so calling resume or resumeWith directly skips
 * the once-only guard.
 */
class SafeContinuation<T: Any?>(private val continuation: CancellableContinuation<T>) : CancellableContinuation<T> by continuation {

    private companion object {
        const val TAG = "SafeContinuation"
    }

    // Use to prevent resume one suspend coroutine and crash when resume second.
    private val resumed: AtomicBoolean = AtomicBoolean(false)

    val isResumed: Boolean
         get() = resumed.get()

    /** Resume with value safely.
     * @param value value resume.
     * @param rethrow default false if we don't handle with exception, true otherwise.
     */
    fun safeResume(value: T, rethrow: Boolean = false) =
        runResumeSafely(rethrow) { continuation ->
            continuation.resumeWith(Result.success(value))
        }

    /** Resume with result safely.
     * @param result result resume.
     * @param rethrow default false if we don't handle with exception, true otherwise.
     */
    fun safeResumeWith(result: Result<T>, rethrow: Boolean = false) =
        runResumeSafely(rethrow) { continuation ->
            continuation.resumeWith(result)
        }

    /** Resume with exception safely.
     * @param exception exception resume.
     * @param rethrow default false if we don't handle with exception, true otherwise.
     */
    fun safeResumeWithException(exception: Throwable, rethrow: Boolean = false) =
        runResumeSafely(rethrow) { continuation ->
            continuation.resumeWithException(exception)
        }

    /** Resume with value safely.
     * @param value value resume.
     * @param onCancellation if the [CancellableContinuation] has been cancelled.
     * @param rethrow default false if we don't handle with exception, true otherwise.
     */
    fun safeResume(value: T, onCancellation: ((cause: Throwable) -> Unit)?, rethrow: Boolean = false) =
        runResumeSafely(rethrow) { continuation ->
            continuation.resume(value, onCancellation)
        }

    private inline fun runResumeSafely(rethrow: Boolean, block: (CancellableContinuation<T>) -> Unit): Boolean {
        var isResumedSuccess = false
        // The flag flips before the resume runs, so a resume that throws still uses up this
        // wrapper; later calls return false and never retry.
        if (resumed.compareAndSet(false, true)) {
            try {
                block.invoke(continuation)
                isResumedSuccess = true
            } catch (exception: Exception) {
                if (rethrow) throw exception
                Log.e(TAG, "run resume safely failed: ${exception.message}")
                exception.printStackTrace()
            }
        }
        // False both when another call already resumed and when the resume failed without rethrow.
        return isResumedSuccess
    }
}

suspend inline fun <T> safeSuspendCancellableCoroutine(
    timeMillis: Long,
    crossinline block: (SafeContinuation<T>) -> Unit
): T? {
    // On timeout this returns null instead of throwing; a wrapper still held by block is then
    // resumed against a cancelled continuation.
    return kotlinx.coroutines.withTimeoutOrNull(timeMillis) {
        kotlinx.coroutines.suspendCancellableCoroutine {
            val continuation = SafeContinuation<T>(it)
            block(continuation)
        }
    }
}

suspend inline fun <T> safeSuspendCancellableCoroutine(
    crossinline block: (SafeContinuation<T>) -> Unit
): T {
    return kotlinx.coroutines.suspendCancellableCoroutine {
        val continuation = SafeContinuation<T>(it)
        block(continuation)
    }
}
