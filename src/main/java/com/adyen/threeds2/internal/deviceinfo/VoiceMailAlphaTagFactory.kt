package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.telephony.VoiceMailAlphaTag

/**
 * Factory for collecting the VoiceMailAlphaTag parameter.
 *
 * @param application To collect the VoiceMailAlphaTag.
 */
internal class VoiceMailAlphaTagFactory(private val application: Application) : () -> DeviceParameter {

    /**
     * Builds the VoiceMailAlphaTag DeviceParameter.
     */
    private fun createParameter(): DeviceParameter {
        return VoiceMailAlphaTag(application)
    }

    /**
     * Each invocation creates a new VoiceMailAlphaTag from the same Application, so no result is
     * reused between calls.
     */
    override fun invoke(): DeviceParameter {
        return createParameter()
    }
}
