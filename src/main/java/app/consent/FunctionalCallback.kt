package app.consent

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * Adapts two no-argument lambdas to an OkHttp Callback; call, exception and response are not
 * passed to them.
 */
internal open class FunctionalCallback(
    val onFailureAction: () -> Unit,
    val onResponseAction: () -> Unit
) : Callback {
    /**
     * Invoked when an exception occurs
     *
     * @param call
     * @param e    [IOException]
     */
    override fun onFailure(call: Call, e: IOException) {
        onFailureAction.invoke()
    }

    /**
     * Invoked when a response is executed
     *
     * @param call
     * @param response from call
     */
    override fun onResponse(call: Call, response: Response) {
        onResponseAction.invoke()
    }
}
