package onesignal.facade

import java.util.function.Consumer
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import yx.z0_2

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
                get() = z0_2.c()

            // The result, including any exception, is dropped, so failures of the resumed call go
            // unseen.
            override fun resumeWith(result: Result<Any?>) {
            }
        }

    /**
     * Allows a callback function to be invoked upon a coroutine response.
     * Will create a new Continuation instance with the appropriate details
     *
     * @param onFinished lambda to be invoked, comes with [SimulatorCheck] with results.
     *
     * @return a [Continuation] instance that reports its result to [onFinished]
     */
    @JvmStatic
    fun continuationWithCallback(onFinished: Consumer<SimulatorCheck>): Continuation<Any?> {
        // Delegates with the default context from continuationWithContext.
        return continuationWithContext(onFinished)
    }

    /**
     * Allows a callback function to be invoked upon a coroutine response with a custom context
     * Will create a new Continuation instance with the appropriate details
     *
     * @param onFinished lambda to be invoked, comes with [SimulatorCheck] with results.
     * @param context coroutine context to use while resuming
     *
     * @return a [Continuation] instance that reports its result to [onFinished]
     */
    @JvmStatic
    fun continuationWithContext(onFinished: Consumer<SimulatorCheck>, context: CoroutineContext = z0_2.c()): Continuation<Any?> {
        // A new instance is built per call, so each can report to its own callback.
        return object : Continuation<Any?> {
            override val context: CoroutineContext
                get() = context

            override fun resumeWith(result: Result<Any?>) {
                // Success carries the value and a null exception; failure carries a null value and
                // the exception.
                val simulatorCheck = SimulatorCheck(
                    result.isSuccess,
                    result.getOrNull(),
                    result.exceptionOrNull(),
                )
                onFinished.accept(simulatorCheck)
            }
        }
    }
}
