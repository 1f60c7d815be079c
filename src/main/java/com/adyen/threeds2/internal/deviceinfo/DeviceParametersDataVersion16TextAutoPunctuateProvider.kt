/*
 * Supplies a TextAutoPunctuate built from the constructor's Application through a zero-argument
 * function object. invoke calls the companion's route with itself and a first + second sum of 0,
 * which picks resolveParameter. That method copies the provider into a fresh one-element array and
 * calls route with a sum of 1, so createParameter can read its application. The counters live in
 * the companion, are shared by all instances, and are updated three times per call, each kept
 * modulo 128.
 */
package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.system.TextAutoPunctuate
import kotlin.jvm.internal.Lambda

@Suppress("unused", "UNUSED_VARIABLE")
internal class DeviceParametersDataVersion16TextAutoPunctuateProvider(
    private val application: Application
) : Lambda<DeviceParameter>(0), () -> DeviceParameter {

    override fun invoke(): DeviceParameter =
        route(arrayOf<Any?>(this), -1264932527, 1264932527, System.identityHashCode(this)) as DeviceParameter

    private fun currentParameter(): DeviceParameter =
        route(arrayOf<Any?>(this), 1570019470, -1570019469, System.identityHashCode(this)) as DeviceParameter

    companion object {
        private var parityCounter = 0
        private var stepCounter = 1

        // Picks the branch from first + second; the noise value does not change the result.
        @JvmStatic
        fun route(os: Array<Any?>, first: Int, second: Int, noise: Int): Any? {
            val notSecond = second.inv()
            val notNoise = noise.inv()
            // A sum of 1 builds the TextAutoPunctuate; any other sum, such as 0 from invoke, goes
            // through resolveParameter.
            return if (first * 319 + second * -317 +
                ((first.inv() or noise).inv() or notSecond) * -318 +
                ((notSecond or noise).inv() or (notNoise or first or second).inv()) * 318 +
                ((first or second or noise).inv() or (notSecond or notNoise or first).inv()) * 318 != 1
            ) resolveParameter(os) else createParameter(os)
        }

        // Counter arithmetic around the call; an unexpected parity ends in an exception.
        private fun resolveParameter(os: Array<Any?>): Any? {
            val forwarded = arrayOfNulls<Any>(1)
            val provider = os[0] as DeviceParametersDataVersion16TextAutoPunctuateProvider
            forwarded[0] = provider
            val counter = parityCounter
            val flipped = (counter and 0x41.inv()) or (counter.inv() and 0x41)
            val carry = (counter and 0x41) shl 1
            // next is parityCounter + 0x41, so from 0 stepCounter becomes 65; remainder is never
            // read.
            val next = ((flipped or carry) shl 1) - (carry xor flipped)
            stepCounter = next % 128
            val remainder = next % 2
            val parameter = route(forwarded, 1570019470, -1570019469,
                System.identityHashCode(provider)) as DeviceParameter
            // createParameter has just updated parityCounter, so on the first call this is 48 + 55
            // = 103, which is odd, and nothing is thrown.
            val result = parityCounter + 55
            stepCounter = result % 128
            if ((if (result % 2 == 0) 71 else 2) != 2) {
                throw NullPointerException()
            }
            return parameter
        }

        private fun createParameter(os: Array<Any?>): Any? {
            val provider = os[0] as DeviceParametersDataVersion16TextAutoPunctuateProvider
            val punctuate = TextAutoPunctuate(provider.application)
            val counter = stepCounter
            val doubled = ((counter xor 0x6f) or (counter and 0x6f)) shl 1
            val negated = -((counter.inv() and 0x6f) or (counter and 0x6f.inv()))
            // next is stepCounter + 0x6f; 65 + 111 = 176 is even, so the value is returned and
            // parityCounter becomes 48. An even parityCounter makes stepCounter odd and this sum
            // even, which keeps both checks from throwing.
            val next = (doubled xor negated) + ((negated and doubled) shl 1)
            parityCounter = next % 128
            if ((if (next % 2 != 0) 55 else 86) != 86) {
                throw NullPointerException()
            }
            return punctuate
        }
    }
}
