/*
 * Builds a PasspointProviderFriendlyName device parameter from each instance's Application and
 * returns it through the no-argument invoke. invoke hands dispatch a pair summing to 1, which
 * sends it to createFrameworkInfo. That method re-enters dispatch with a pair summing to 0, and
 * the inline branch there constructs the parameter. Both companion counters are shared by all
 * instances and advanced on each pass.
 */
package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.wifi.PasspointProviderFriendlyName
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class DeviceParametersDataVersion16PasspointProviderFriendlyNameFactory(private val application: Application) :
    Lambda<DeviceParameter>(0), Function0<DeviceParameter> {
    companion object {
        private var callCounter = 0
        private var nextCounter = 1

        private fun createFrameworkInfo(params: Array<Any?>): Any? {
            val obj = params[0] as DeviceParametersDataVersion16PasspointProviderFriendlyNameFactory
            // On a first invoke callCounter is 0, so step is 83 and nextCounter becomes 83.
            // Because the step is odd, the result goes through.
            val step = callCounter + 83
            nextCounter = step % 128
            val parameter = dispatch(arrayOf<Any?>(obj), 1236373575, -1236373575, System.identityHashCode(obj)) as DeviceParameter
            if (step % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            // This overwrites the value the nested construction stored, (83 + 111) % 128 = 66,
            // with (83 + 31) % 128 = 114.
            callCounter = (nextCounter + 31) % 128
            return parameter
        }

        // A key pair summing to 1 goes through the counting path, any other sum builds the parameter
        @JvmStatic
        fun dispatch(values: Array<Any?>, i: Int, i2: Int, i3: Int): Any? {
            if (i + i2 != 1) {
                val obj = values[0] as DeviceParametersDataVersion16PasspointProviderFriendlyNameFactory
                val parameter = PasspointProviderFriendlyName(obj.application)
                callCounter = (nextCounter + 111) % 128
                return parameter
            }
            return createFrameworkInfo(values)
        }
    }

    private fun createParameter(): DeviceParameter {
        val data = arrayOf<Any?>(this)
        return dispatch(data, 1236373575, -1236373575, System.identityHashCode(this)) as DeviceParameter
    }

    override fun invoke(): DeviceParameter {
        val data = arrayOf<Any?>(this)
        return dispatch(data, -947208719, 947208720, System.identityHashCode(this)) as DeviceParameter
    }
}
