package com.zendevia.common

/** Whether TorbeDex.init has built the SDK's graph; the views refuse to start before. */
object SdkStateHolder {
    @Volatile
    private var initialized = false

    fun isSdkInitialized(): Boolean = initialized

    internal fun setSdkInitialized(value: Boolean) {
        initialized = value
    }
}
