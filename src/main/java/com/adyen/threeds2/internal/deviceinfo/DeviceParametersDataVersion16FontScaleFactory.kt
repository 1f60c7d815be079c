/*
 * Builds a FontScale device parameter from each instance's Application and hands it out through
 * the no-argument invoke. invoke passes dispatch a key pair summing to 1, which leads to
 * fetchParameter. That method calls dispatch again with a pair summing to 0, so createFontScale
 * constructs the object. The two companion counters are shared by all instances and stepped on
 * both paths, and their parity decides whether the call throws.
 */
package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.system.FontScale
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class DeviceParametersDataVersion16FontScaleFactory(private val application: Application) :
    Lambda<DeviceParameter>(0), Function0<DeviceParameter>
{

    companion object {
        private var nextCounter = 1
        private var coldFusionBridge = 0

        private fun fetchParameter(p0: Array<Any?>): Any? {
            val uid = p0[0] as DeviceParametersDataVersion16FontScaleFactory
            // From the starting values, a first invoke gives step 102, so coldFusionBridge is 102
            // and the nested createFontScale sees 185, which sets nextCounter to 57.
            val step = nextCounter + 101
            coldFusionBridge = step % 128
            val parameter = dispatch(arrayOf<Any?>(uid), -1855576182, 1855576182, System.identityHashCode(uid)) as DeviceParameter
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            // This runs after the nested call, so it uses that call's nextCounter: (57 + 89) % 128
            // is 18.
            coldFusionBridge = (nextCounter + 89) % 128
            return parameter
        }

        private fun createFontScale(p0: Array<Any?>): Any? {
            val uid = p0[0] as DeviceParametersDataVersion16FontScaleFactory
            val scale = FontScale(uid.application)
            val step = coldFusionBridge + 83
            nextCounter = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            return scale
        }

        // A key pair summing to 1 goes through the counting path, any other sum builds the parameter
        @JvmStatic
        fun dispatch(p0: Array<Any?>, p1: Int, p2: Int, p3: Int): Any? {
            return if (p1 + p2 != 1) createFontScale(p0) else fetchParameter(p0)
        }
    }

    private fun createParameter(): DeviceParameter {
        return dispatch(arrayOf<Any?>(this), -1855576182, 1855576182, System.identityHashCode(this)) as DeviceParameter
    }

    override fun invoke(): DeviceParameter {
        return dispatch(arrayOf<Any?>(this), -1207276337, 1207276338, System.identityHashCode(this)) as DeviceParameter
    }
}
