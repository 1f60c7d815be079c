/*
 * Creates an SdkTransId device parameter through a single shared object whose invoke takes no
 * arguments. Here the counting path is the one taken for any sum other than 1. invoke passes a
 * pair summing to 0, which reaches buildDeviceParameter. That method re-enters dispatch with an
 * empty array and a pair summing to 1 to reach createId. The counters are object state, first
 * stepped in init when the object is loaded.
 */
package com.adyen.threeds2.internal.deviceinfo

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.common.SdkTransId
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal object DeviceParametersDataVersion16SdkTransIdFactory : Lambda<DeviceParameter>(0), Function0<DeviceParameter> {
    private var callCounter = 0
    private var nextCounter = 1

    init {
        // This runs after both counters are set, so step is 48 and callCounter starts at 48.
        val step = nextCounter + 47
        callCounter = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
    }

    private fun buildDeviceParameter(params: Array<Any?>?): Any? {
        // Requires a non-null array whose first element is this object, although createId builds
        // the result; newParameter goes straight to createId.
        params!![0] as DeviceParametersDataVersion16SdkTransIdFactory
        val step = callCounter + 101
        nextCounter = step % 128
        // On a first invoke step is 48 + 101 = 149, so nextCounter is 21. The nested createId then
        // sees 138 and sets callCounter to 10.
        val parameter = dispatch(arrayOfNulls<Any>(0), 900232660, -900232659, System.currentTimeMillis().toInt()) as DeviceParameter
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        // With nextCounter at 21 this sets callCounter to 70, which replaces the 10 stored by
        // createId.
        callCounter = (nextCounter + 49) % 128
        return parameter
    }

    private fun createId(params: Array<Any?>?): Any {
        val id = SdkTransId()
        val step = nextCounter + 117
        callCounter = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return id
    }

    // A key pair summing to 1 builds the parameter, any other sum goes through the counting path
    @JvmStatic
    fun dispatch(values: Array<Any?>?, i: Int, i2: Int, i3: Int): Any? =
        if (i + i2 != 1) buildDeviceParameter(values) else createId(values)

    private fun newParameter(): DeviceParameter {
        return dispatch(arrayOfNulls<Any>(0), 900232660, -900232659, System.currentTimeMillis().toInt()) as DeviceParameter
    }

    override fun invoke(): DeviceParameter {
        return dispatch(arrayOf<Any?>(this), 870204123, -870204123, System.identityHashCode(this)) as DeviceParameter
    }
}
