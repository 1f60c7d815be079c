package runtime

import app.telemetry.EventBuilderFactory
import app.telemetry.ScreenViewController

/** The started SDK's parts that the first commit's files reach (SolrarenModule makes it). */
class SdkRuntime(val eventBuilderFactory: EventBuilderFactory, val screenComponent: ScreenComponent?) {
    class ScreenComponent(val screenViewController: ScreenViewController)

    companion object {
        @JvmStatic
        fun instance(): SdkRuntime? = sdk.SdkHolder.getInstance()?.component
    }
}
