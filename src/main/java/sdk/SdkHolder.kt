package sdk

import runtime.SdkRuntime

/** The started SDK: its runtime as the component. SolrarenModule.start sets it, once per process. */
class SdkHolder(val component: SdkRuntime?) {
    companion object {
        @Volatile
        private var instance: SdkHolder? = null

        @JvmStatic
        fun getInstance(): SdkHolder? = instance

        @JvmStatic
        fun setInstance(holder: SdkHolder?) {
            instance = holder
        }
    }
}
