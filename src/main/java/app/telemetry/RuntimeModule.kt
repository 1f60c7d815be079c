package app.telemetry

import runtime.SdkRuntime

/** The started SDK's runtime, for the public-API calls that waited for it (PendingEventFlusher). */
class RuntimeModule(val runTime: SdkRuntime) {
    companion object {
        fun get(): RuntimeModule? = SdkRuntime.instance()?.let(::RuntimeModule)
    }
}
