/*
 * Reports the paired Bluetooth devices' aliases as a string list. It checks the API level first,
 * then the permission that level calls for, and only then reads the adapter.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.bluetooth

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothManager
import android.os.Build
import com.adyen.threeds2.internal.deviceinfo.parameter.DefaultPermissionChecker
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.PermissionChecker
import com.adyen.threeds2.internal.deviceinfo.parameter.readWith
import com.adyen.threeds2.internal.deviceinfo.parameter.sinceApi

/**
 * The aliases of the bonded Bluetooth devices (API 30; needs BLUETOOTH_CONNECT on
 * API 31 and later).
 */
class BondedDevicesAlias(
    private val application: Application,
    private val permissionChecker: PermissionChecker = DefaultPermissionChecker(application)
) : DeviceParameter() {

    /**
     * Below API 30 the result is UNSUPPORTED_API_LEVEL, and no permission check or read happens.
     */
    override fun getDeviceParameterResult(): DeviceParameterResult =
        sinceApi(Build.VERSION_CODES.R) {
            // API 31 and later check BLUETOOTH_CONNECT, while API 30 checks BLUETOOTH. A missing
            // permission, or a SecurityException during the read, gives MISSING_PERMISSION.
            val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                Manifest.permission.BLUETOOTH_CONNECT
            } else {
                Manifest.permission.BLUETOOTH
            }
            permissionChecker.readWith(permission) {
                // With no BluetoothManager or no adapter the read returns null, which resultOf
                // turns into NULL_OR_BLANK. Devices whose alias is null are dropped, and an empty
                // list still succeeds.
                val adapter = application.getSystemService(BluetoothManager::class.java)?.adapter
                adapter?.bondedDevices?.mapNotNull { it.alias }
            }
        }
}
