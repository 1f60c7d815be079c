package com.zendevia.uikit.util.impressions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The class records how long the user has been viewing an item.
 * It will notify the [Listener] when the viewing time reaches the value specified by [startRecord].
 * */
internal class ImpressionTimer {

    /**
     * Listener callbacks run on the main thread; only the scope's children are ever cancelled,
     * never the scope itself.
     */
    private val uiScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private var listener: Listener? = null

    private var notifyImpressionsJob: Job? = null

    fun cancelRecord() {
        this.listener = null
        notifyImpressionsJob?.cancel()
        uiScope.coroutineContext.cancelChildren()
    }

    /**
     * Only one record runs at a time: starting again cancels the previous job and drops its
     * listener first.
     */
    fun startRecord(duration: Long, listener: Listener) {
        cancelRecord()
        this.listener = listener

        notifyImpressionsJob = uiScope.launch {
            delay(duration)
            if (notifyImpressionsJob?.isActive == true) {
                listener.onReachedTime()
            }
        }
    }

    internal fun interface Listener {
        fun onReachedTime()
    }
}
