package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.global.WaitForDebugger

/**
 * Factory for collecting the WaitForDebugger parameter.
 *
 * @param application To collect the WaitForDebugger.
 */
internal class WaitForDebuggerFactory(
    private val application: Application
) : () -> DeviceParameter {

    /**
     * Only the Application is held here. WaitForDebugger is built anew on every call and never
     * stored.
     */
    private fun createParameter(): DeviceParameter {
        return WaitForDebugger(application)
    }

    override fun invoke(): DeviceParameter {
        return createParameter()
    }
}
