/*
 * Builds, for one Application, an ordered list of deferred device-parameter collectors covering
 * global and system settings, telephony voice capability and the package manager's available
 * features. Each collector sits inside a Lazy, so it is constructed only when a caller first reads
 * that entry's value.
 */
package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.packagemanager.GetSystemAvailableFeatures
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.global.AnimatorDurationScale
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.global.DevelopmentSettingsEnabled
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.system.HapticFeedbackEnabled
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.system.TextAutoReplace
import com.adyen.threeds2.internal.deviceinfo.parameter.telephony.IsVoiceCapable

/**
 * The Application is kept only to pass into each collector's constructor.
 */
internal class DeviceParametersDataVersion16(private val application: Application) {

    /**
     * A getter runs on every access, so each read returns a new list with fresh, unevaluated Lazy
     * wrappers, and nothing is cached between reads.
     */
    val deviceParameterLazyList: List<Lazy<DeviceParameter?>>
        get() = listOf(
                lazy { AnimatorDurationScale(application) },
                lazy { DevelopmentSettingsEnabled(application) },
                lazy { HapticFeedbackEnabled(application) },
                lazy { TextAutoReplace(application) },
                lazy { IsVoiceCapable(application) },
                lazy { GetSystemAvailableFeatures(application) }
        )
}
