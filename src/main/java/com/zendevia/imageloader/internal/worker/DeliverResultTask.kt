/*
 * On the main thread, passes the request's bitmap, null when loading failed, to each listener, or
 * drops listeners and future if cancelled.
 */
package com.zendevia.imageloader.internal.worker

import com.zendevia.imageloader.internal.ResultListener

internal class DeliverResultTask(private val request: ImageRequest) : () -> Unit {

    override fun invoke() {
        if (request.future?.isCancelled == true){
            request.listeners.clear()
            request.future = null
        } else {
            request.listeners.entries.forEach {  entry ->
                (entry.value).onResult(request.bitmap)
            }
        }
    }
}
