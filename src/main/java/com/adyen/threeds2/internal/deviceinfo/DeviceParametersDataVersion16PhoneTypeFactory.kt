/*
 * Builds a PhoneType device parameter from each instance's Application and returns it from the
 * no-argument invoke. invoke gives dispatch a pair summing to 1, which routes to fetchParameter.
 * That method calls dispatch with a pair summing to 0, so the inline branch constructs PhoneType.
 * The companion counters are shared across instances, and the counting path checks their parity
 * twice: once around the nested call and once after it.
 */
package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.telephony.PhoneType
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class DeviceParametersDataVersion16PhoneTypeFactory(private val application: Application) :
    Lambda<DeviceParameter>(0), Function0<DeviceParameter>
{

    companion object {
        private var callCounter = 0
        private var counterNext = 1

        private fun fetchParameter(p0: Array<Any?>): Any? {
            val handle = p0[0] as DeviceParametersDataVersion16PhoneTypeFactory
            // On a first invoke step is 1 + 47 = 48, which is even, so no exception is thrown. The
            // nested build then sets callCounter to 84.
            val step = counterNext + 47
            callCounter = step % 128
            val parameter = dispatch(arrayOf<Any?>(handle), 525669533, -525669533, System.identityHashCode(handle)) as DeviceParameter
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            // With callCounter at 84 this is 191, which gives counterNext 63 and an odd value that
            // returns.
            val next = callCounter + 107
            counterNext = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return parameter
        }

        // A key pair summing to 1 goes through the counting path, any other sum builds the parameter
        @JvmStatic
        fun dispatch(p0: Array<Any?>, p1: Int, p2: Int, p3: Int): Any? {
            if (p1 + p2 != 1) {
                val handle = p0[0] as DeviceParametersDataVersion16PhoneTypeFactory
                val parameter = PhoneType(handle.application)
                callCounter = (counterNext + 83) % 128
                return parameter
            }
            return fetchParameter(p0)
        }
    }

    private fun createParameter(): DeviceParameter {
        return dispatch(arrayOf<Any?>(this), 525669533, -525669533, System.identityHashCode(this)) as DeviceParameter
    }

    override fun invoke(): DeviceParameter {
        return dispatch(arrayOf<Any?>(this), -636577897, 636577898, System.identityHashCode(this)) as DeviceParameter
    }
}
