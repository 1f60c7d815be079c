/*
 * Wraps the Application so that calling this object like a function produces an
 * EndButtonBehaviour, typed only as the general DeviceParameter.
 */
package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.system.EndButtonBehaviour

/**
 * Supplies the [EndButtonBehaviour] device parameter for the given application.
 */
internal class DeviceParametersDataVersion16EndButtonBehaviourProvider(
    private val application: Application
) : () -> DeviceParameter {

    /**
     * Each invocation builds a separate instance from the same stored application.
     */
    override operator fun invoke(): DeviceParameter = EndButtonBehaviour(application)
}
