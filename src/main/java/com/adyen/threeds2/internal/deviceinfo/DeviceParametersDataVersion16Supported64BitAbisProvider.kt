/*
 * Supplies a Supported64BitAbis device parameter through a zero-argument function object. invoke
 * calls route with a first + second sum of 0, which picks resolveParameter. That method calls
 * route with a sum of 1 to reach createParameter, the only place the value is built. The counter
 * checks read stepCounter, which stays 1 because nothing assigns it, so each check gives the same
 * result on every call.
 */
package com.adyen.threeds2.internal.deviceinfo

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.build.Supported64BitAbis
import kotlin.jvm.internal.Lambda

@Suppress("unused", "UNUSED_VARIABLE", "DIVISION_BY_ZERO")
internal object DeviceParametersDataVersion16Supported64BitAbisProvider :
    Lambda<DeviceParameter>(0), () -> DeviceParameter {

    private var stepCounter = 1
    private var parityCounter = 0

    init {
        // next is 1 + 3 = 4, which is even, so nothing is thrown and parityCounter starts at 4.
        val next = stepCounter + 3
        parityCounter = next % 128
        if ((if (next % 2 != 0) 41 else 22) == 41) {
            throw NullPointerException()
        }
    }

    override fun invoke(): DeviceParameter =
        route(arrayOf<Any?>(this), 1183526480, -1183526480, System.identityHashCode(this)) as DeviceParameter

    private fun currentParameter(): DeviceParameter =
        route(arrayOf<Any?>(), 1498630498, -1498630497, System.currentTimeMillis().toInt()) as DeviceParameter

    // Picks the branch from first + second; the noise value does not change the result.
    @JvmStatic
    fun route(os: Array<Any?>, first: Int, second: Int, noise: Int): Any? {
        val notSecond = second.inv()
        val notNoise = noise.inv()
        // A sum of 1 builds the value; any other sum, such as 0 from invoke, goes through
        // resolveParameter.
        return if (first * -830 + second * 832 +
            ((notSecond or notNoise).inv() or (first or second or noise).inv()) * -831 +
            (notSecond or first or noise).inv() * -1662 +
            ((first or noise).inv() or (first.inv() or notNoise).inv() or (second or noise).inv()) * 831 != 1
        ) resolveParameter(os) else createParameter(os)
    }

    // Counter arithmetic around the call; an unexpected parity ends in an exception.
    private fun resolveParameter(os: Array<Any?>): Any? {
        val provider = os[0] as DeviceParametersDataVersion16Supported64BitAbisProvider
        val counter = stepCounter
        // next is counter + 0x53, which is 84 and even, so odd is 0 and the method returns the
        // parameter from the second route call instead of throwing.
        val next = ((counter or 0x53) shl 1) - (counter xor 0x53)
        parityCounter = next % 128
        val odd = if (next % 2 == 0) 0 else 1
        val noArgs = arrayOf<Any?>()
        if (odd != 0) {
            val parameter = route(noArgs, 1498630498, -1498630497, System.currentTimeMillis().toInt()) as DeviceParameter
            throw NullPointerException()
        }
        return route(noArgs, 1498630498, -1498630497, System.currentTimeMillis().toInt()) as DeviceParameter
    }

    private fun createParameter(os: Array<Any?>): Any? {
        val abis = Supported64BitAbis()
        val counter = stepCounter
        val common = counter and 0x6b
        val rest = (counter or 0x6b) and common.inv()
        val carry = -(-(common shl 1))
        // next is counter + 0x6b; from 1 that is 108, which is even, so the division by zero is
        // skipped.
        val next = ((rest or carry) shl 1) - (rest xor carry)
        parityCounter = next % 128
        if ((if (next % 2 != 0) 0 else 1) != 1) {
            val trap = 62 / 0
        }
        return abis
    }
}
