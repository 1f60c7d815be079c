package onesignal.facade

import java.util.function.Consumer
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import com.onesignal.ContinueResult
import kotlinx.coroutines.Dispatchers

object ContinuationHelper {
    /**
     * Return a blank continuation object that is contextually
     * independent of the resume to allow for a coroutine response
     * to be performed without caring about the resume result leveraging
     * the empty continuation.
     */
    @JvmStatic
    fun emptyContinuation(): Continuation<Any?> =
        object : Continuation<Any?> {
            override val context: CoroutineContext
                get() = Dispatchers.Main

            // The result, including any exception, is dropped, so failures of the resumed call go
            // unseen.
            override fun resumeWith(result: Result<Any?>) {
            }
        }

    /**
     * Allows a callback function to be invoked upon a coroutine response.
     * Will create a new Continuation instance with the appropriate details
     *
     * @param onFinished lambda to be invoked, comes with [ContinueResult] with results.
     *
     * @return a [Continuation] instance that reports its result to [onFinished]
     */
    @JvmStatic
    fun continuationWithCallback(onFinished: Consumer<ContinueResult<Any?>>): Continuation<Any?> {
        // Delegates with the default context from continuationWithContext.
        return continuationWithContext(onFinished)
    }

    /**
     * Allows a callback function to be invoked upon a coroutine response with a custom context
     * Will create a new Continuation instance with the appropriate details
     *
     * @param onFinished lambda to be invoked, comes with [ContinueResult] with results.
     * @param context coroutine context to use while resuming
     *
     * @return a [Continuation] instance that reports its result to [onFinished]
     */
    @JvmStatic
    fun continuationWithContext(onFinished: Consumer<ContinueResult<Any?>>, context: CoroutineContext = Dispatchers.Main): Continuation<Any?> {
        // A new instance is built per call, so each can report to its own callback.
        return object : Continuation<Any?> {
            override val context: CoroutineContext
                get() = context

            override fun resumeWith(result: Result<Any?>) {
                // Success carries the value and a null exception; failure carries a null value and
                // the exception.
                val simulatorCheck = ContinueResult<Any?>(
                    result.isSuccess,
                    result.getOrNull(),
                    result.exceptionOrNull(),
                )
                onFinished.accept(simulatorCheck)
            }
        }
    }
}
