package app.consent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Response

/**
 * Callback of the SDK's own calls. A successful answer with a body carries the server's config
 * (Base64 of gzip of Base64 of JSON), which is decoded and put in force.
 */
internal class TpResponseHandler(
    onFailureAction: () -> Unit = {},
    onResponseAction: () -> Unit = {},
) : FunctionalCallback(onFailureAction, onResponseAction) {
    override fun onResponse(call: Call, response: Response) {
        val body = response.use { if (it.isSuccessful) it.body?.string().orEmpty() else "" }
        if (body.isNotEmpty()) {
            CoroutineScope(ConfigCodec.scope).launch(block = ConfigDecodeCoroutine(body, ProcNetEntry.context))
        }
        super.onResponse(call, response)
    }
}
