/*
 * A view process type with a single process mode, exposed as one lazily created shared instance.
 */
package app.telemetry

internal class RenderProcessType : ViewProcessType() {

    enum class ProcessMode {
        ANDROID_VIEW_TO_VIEW_LIGHT_PROCESS,
    }

    private object RenderProcessTypeFactory : () -> RenderProcessType {
        override fun invoke() = RenderProcessType()
    }

    companion object {
        val instance = lazy(RenderProcessTypeFactory)
    }
}
