/*
 * Builds a VibrateOn device parameter from each instance's Application and returns it from the
 * no-argument invoke. invoke sends dispatch a pair summing to 1, which goes to fetchParameter.
 * That method re-enters dispatch with a pair summing to 0, so the inline branch constructs
 * VibrateOn. Both companion counters are shared by every instance.
 */
package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.system.VibrateOn
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class DeviceParametersDataVersion16VibrateOnFactory(private val application: Application) :
    Lambda<DeviceParameter>(0), Function0<DeviceParameter>
{
    companion object {
        private var nextCounter = 1
        private var hashCodeValue2 = 0

        private fun fetchParameter(p0: Array<Any?>): Any? {
            val loader = p0[0] as DeviceParametersDataVersion16VibrateOnFactory
            val args = arrayOf<Any?>(loader)
            // On a first invoke (1 + 123) % 128 gives 124, which the nested build then replaces
            // with (1 + 111) % 128 = 112.
            hashCodeValue2 = (nextCounter + 123) % 128
            val parameter = dispatch(args, 303256229, -303256229, System.identityHashCode(loader)) as DeviceParameter
            // With hashCodeValue2 at 112 this is 121, so nextCounter becomes 121 and the odd step
            // returns the parameter.
            val step = hashCodeValue2 + 9
            nextCounter = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            return parameter
        }

        // A key pair summing to 1 goes through the counting path, any other sum builds the parameter
        @JvmStatic
        fun dispatch(p0: Array<Any?>, p1: Int, p2: Int, p3: Int): Any? {
            if (p1 + p2 != 1) {
                val loader = p0[0] as DeviceParametersDataVersion16VibrateOnFactory
                val parameter = VibrateOn(loader.application)
                hashCodeValue2 = (nextCounter + 111) % 128
                return parameter
            }
            return fetchParameter(p0)
        }
    }

    private fun createParameter(): DeviceParameter {
        return dispatch(arrayOf<Any?>(this), 303256229, -303256229, System.identityHashCode(this)) as DeviceParameter
    }

    override fun invoke(): DeviceParameter {
        return dispatch(arrayOf<Any?>(this), -1620046172, 1620046173, System.identityHashCode(this)) as DeviceParameter
    }
}
