/*
 * Finds every device-parameter provider in the package by reflection, and seeds the settings,
 * telephony state and permissions. It then runs each provider and compares the results keyed by
 * class simple name. The checks cover successes typed as string, boolean or float, blank failures
 * for unreadable or absent settings, and a missing-permission failure.
 */
package com.adyen.threeds2.internal.deviceinfo

import android.Manifest
import android.app.Application
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult.Failure
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult.Success
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeviceInfoProvidersTest {
    private val application: Application = RuntimeEnvironment.getApplication()

    /** Every provider of the package (each a () -> DeviceParameter), built as its constructor asks. */
    private fun providers(): List<() -> DeviceParameter> {
        // Lists the compiled .class files beside AndroidIdProvider. This needs the classes to load
        // from a directory, since the resource URI must convert to a File.
        val dir = File(AndroidIdProvider::class.java.getResource("AndroidIdProvider.class")!!.toURI()).parentFile!!
        return dir.list()!!.filter { it.endsWith(".class") && '$' !in it }
            .map { Class.forName("com.adyen.threeds2.internal.deviceinfo." + it.removeSuffix(".class")) }
            .filter { Function0::class.java.isAssignableFrom(it) }
            .map { type ->
                @Suppress("UNCHECKED_CAST")
                (type.declaredFields.firstOrNull { it.name == "INSTANCE" }?.get(null)
                    ?: type.declaredConstructors.single().let { constructor ->
                        constructor.isAccessible = true
                        // Constructors may be private, hence the accessibility change; a
                        // constructor with parameters gets the application as its one argument.
                        if (constructor.parameterCount == 0) constructor.newInstance() else constructor.newInstance(application)
                    }) as () -> DeviceParameter
            }
    }

    @Test
    fun providersGatherTheDeviceValues() {
        val resolver = application.contentResolver
        Settings.Global.putString(resolver, Settings.Global.HTTP_PROXY, "localhost:3128")
        Settings.Global.putString(resolver, Settings.Global.WAIT_FOR_DEBUGGER, "1")
        Settings.Global.putString(resolver, Settings.Global.TRANSITION_ANIMATION_SCALE, "0.5")
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "5a1e")
        Settings.Secure.putString(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, "yes")
        Settings.System.putString(resolver, Settings.System.TIME_12_24, "24")
        // Providers gated on READ_PHONE_STATE can then read the shadowed telephony values set
        // next.
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val telephony = shadowOf(application.getSystemService(TelephonyManager::class.java))
        telephony.setSimSerialNumber("8931")
        telephony.setNetworkCountryIso("nl")

        // Each result is keyed by its parameter's class simple name; two parameters sharing a
        // simple name would overwrite each other and lower the count.
        val results: Map<String, DeviceParameterResult> =
            providers().map { it() }.associate { it.javaClass.simpleName to it.getDeviceParameterResult() }

        assertEquals(55, results.size) // one per provider in the build, each a parameter of its own
        assertEquals(Success.StringValue("localhost:3128"), results["HttpProxy"])
        assertEquals(Success.BooleanValue(true), results["WaitForDebugger"])
        // Setting strings come back typed: "1" as true and "0.5" as a float.
        assertEquals(Success.FloatValue(0.5f), results["TransitionAnimationScale"])
        assertEquals(Success.StringValue("5a1e"), results["AndroidId"])
        // TIME_12_24 stays a string result.
        assertEquals(Success.StringValue("24"), results["Time12Or24"])
        // a flag the settings hold in no form of 0/1 or false/true, and a setting that is not there
        assertEquals(Failure(Failure.Reason.NULL_OR_BLANK), results["AccessibilityEnabled"])
        assertEquals(Failure(Failure.Reason.NULL_OR_BLANK), results["DefaultInputMethod"])
        // Build values, the SDK level and density come from the runtime, so the expected values
        // are read from it rather than fixed.
        assertEquals(Success.StringValue(Build.MANUFACTURER), results["Manufacturer"])
        assertEquals(Success.StringValue(Build.VERSION.SDK_INT.toString()), results["SdkInt"])
        assertEquals(Success.FloatValue(application.resources.displayMetrics.density), results["Density"])
        assertEquals(Success.StringValue("nl"), results["NetworkCountryIso"])
        // READ_PHONE_STATE is granted, ACCESS_WIFI_STATE is not
        assertEquals(Success.StringValue("8931"), results["SimSerialNumber"])
        assertEquals(Failure(Failure.Reason.MISSING_PERMISSION), results["NetworkId"])
    }
}
