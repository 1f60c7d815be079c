/*
 * Wraps the application in a zero-argument function that builds a notification sound device
 * parameter each time it is called.
 */
package com.adyen.threeds2.internal.deviceinfo

import android.app.Application

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.system.NotificationSound

import kotlin.jvm.internal.Lambda

internal class NotificationSoundParameterFactory(
    private val application: Application,
) : Lambda<DeviceParameter>(0), () -> DeviceParameter {
    /**
     * Each call constructs a new NotificationSound from the stored application; nothing is cached.
     */
    override fun invoke() = NotificationSound(application)
}
