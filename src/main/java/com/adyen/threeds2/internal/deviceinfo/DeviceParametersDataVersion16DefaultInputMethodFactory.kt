/*
 * Builds a DefaultInputMethod device parameter from the Application held by each factory instance,
 * and hands it out through the no-argument invoke. Every construction goes through the static
 * dispatch, which routes on the sum of its two key integers. invoke passes a pair summing to 1, so
 * the call goes to fetchParameter, which calls dispatch again with a pair summing to 0 to reach
 * createInputMethod. The two companion counters are shared by all instances and updated along the
 * way, and their parity decides whether an exception is thrown.
 */
package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.secure.DefaultInputMethod
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class DeviceParametersDataVersion16DefaultInputMethodFactory(private val application: Application) :
    Lambda<DeviceParameter>(0), Function0<DeviceParameter>
{

    companion object {
        private var coldFusionBridge = 1
        private var SER_VERSION = 0

        private fun createInputMethod(p0: Array<Any?>): Any? {
            val factory = p0[0] as DeviceParametersDataVersion16DefaultInputMethodFactory
            val method = DefaultInputMethod(factory.application)
            // From the starting value 1, step is 12, so SER_VERSION becomes 12 and the even step
            // returns the parameter.
            val step = coldFusionBridge + 11
            SER_VERSION = step % 128
            if (step % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            return method
        }

        private fun fetchParameter(p0: Array<Any?>): Any? {
            val factory = p0[0] as DeviceParametersDataVersion16DefaultInputMethodFactory
            val args = arrayOf<Any?>(factory)
            SER_VERSION = (coldFusionBridge + 41) % 128
            val parameter = dispatch(args, -1615276676, 1615276676, System.identityHashCode(factory)) as DeviceParameter
            // On a first invoke SER_VERSION is 12 after the nested call, so step is 129,
            // coldFusionBridge goes back to 1 and the odd step returns normally.
            val step = SER_VERSION + 117
            coldFusionBridge = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            return parameter
        }

        // A key pair summing to 1 goes through the counting path, any other sum builds the parameter
        @JvmStatic
        fun dispatch(p0: Array<Any?>, p1: Int, p2: Int, p3: Int): Any? {
            return if (p1 + p2 != 1) createInputMethod(p0) else fetchParameter(p0)
        }
    }

    private fun createParameter(): DeviceParameter {
        return dispatch(arrayOf<Any?>(this), -1615276676, 1615276676, System.identityHashCode(this)) as DeviceParameter
    }

    override fun invoke(): DeviceParameter {
        return dispatch(arrayOf<Any?>(this), 214340393, -214340392, System.identityHashCode(this)) as DeviceParameter
    }
}
