package com.zendevia.error

import com.zendevia.di.module.DiModule
import java.util.concurrent.CopyOnWriteArrayList

/** An error the SDK reports to the host app. */
interface FwError

fun interface FwErrorListener {
    fun onFwError(error: FwError)
}

interface FwErrorObservable {
    fun addListener(listener: FwErrorListener)

    fun removeListener(listener: FwErrorListener)
}

interface FwErrorReporter {
    fun report(error: FwError)
}

/** Hands each reported error to the listeners added at that moment. */
internal class FwErrorChannel : FwErrorObservable, FwErrorReporter {
    private val listeners = CopyOnWriteArrayList<FwErrorListener>()

    override fun addListener(listener: FwErrorListener) {
        listeners.addIfAbsent(listener)
    }

    override fun removeListener(listener: FwErrorListener) {
        listeners.remove(listener)
    }

    override fun report(error: FwError) = listeners.forEach { it.onFwError(error) }
}

/** One channel per scope: what the scope's parts report reaches the listeners of that scope. */
val errorReportingServiceScopedModule: DiModule.() -> Unit = {
    singleProvide { FwErrorChannel() }
    singleProvide<FwErrorObservable> { provide<FwErrorChannel>() }
    singleProvide<FwErrorReporter> { provide<FwErrorChannel>() }
}
