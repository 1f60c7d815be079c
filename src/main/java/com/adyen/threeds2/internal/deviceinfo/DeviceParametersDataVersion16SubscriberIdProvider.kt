/*
 * Supplies a SubscriberId built from the Application given to the constructor, through a
 * zero-argument function object. invoke calls the companion's route with itself and a first +
 * second sum of 0, which picks resolveParameter. That method forwards the same provider to route
 * with a sum of 1, and createParameter reads its application to build the SubscriberId. The
 * counters live in the companion, so all instances share them. Each step adds a constant to one
 * counter, keeps it modulo 128, and throws NullPointerException when its parity is wrong.
 */
package com.adyen.threeds2.internal.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.telephony.SubscriberId
import kotlin.jvm.internal.Lambda

@Suppress("unused", "UNUSED_VARIABLE")
internal class DeviceParametersDataVersion16SubscriberIdProvider(
    private val application: Application
) : Lambda<DeviceParameter>(0), () -> DeviceParameter {

    override fun invoke(): DeviceParameter =
        route(arrayOf<Any?>(this), -1556320858, 1556320858, System.identityHashCode(this)) as DeviceParameter

    private fun currentParameter(): DeviceParameter =
        route(arrayOf<Any?>(this), -917167793, 917167794, System.identityHashCode(this)) as DeviceParameter

    companion object {
        private var stepCounter = 1
        private var parityCounter = 0

        // Counter arithmetic around the call; an unexpected parity ends in an exception.
        private fun resolveParameter(os: Array<Any?>): Any? {
            val zero = 0
            val provider = os[0] as DeviceParametersDataVersion16SubscriberIdProvider
            val counter = parityCounter
            // next is counter + 0x79; from 0 that is 121, which is odd, so the branch that calls
            // route and then throws is skipped, and it stays odd while parityCounter is even.
            val next = ((counter or 0x79) shl 1) -
                (-((counter.inv() and 0x79) or (counter and 0x79.inv()))).inv() - 1
            stepCounter = next % 128
            if ((if (next % 2 == 0) 0 else 1) == 0) {
                val parameter = route(arrayOf<Any?>(provider), -917167793, 917167794,
                    System.identityHashCode(provider)) as DeviceParameter
                throw NullPointerException()
            }
            // The provider must be forwarded because createParameter casts os[0] and reads its
            // application.
            val parameter = route(arrayOf<Any?>(provider), -917167793, 917167794,
                System.identityHashCode(provider)) as DeviceParameter
            val current = stepCounter
            // result is stepCounter + 0x5d; after createParameter has set stepCounter to 33 this
            // is 126, which is even, so nothing is thrown and parityCounter becomes 126.
            val result = ((current or 0x5d) shl 1) - (current xor 0x5d)
            parityCounter = result % 128
            if ((if (result % 2 == 0) 1 else zero) == 0) {
                throw NullPointerException()
            }
            return parameter
        }

        // Picks the branch from first + second; the noise value does not change the result.
        @JvmStatic
        fun route(os: Array<Any?>, first: Int, second: Int, noise: Int): Any? {
            val notFirst = first.inv()
            val notSecond = second.inv()
            val neither = (first or noise).inv()
            // A sum of 1 builds the SubscriberId; any other sum, such as 0 from invoke, goes
            // through resolveParameter.
            return if (first * 881 + second * 881 +
                ((notSecond or noise).inv() or ((notFirst or notSecond).inv() or (notFirst or noise).inv())) * -880 +
                (second or (notFirst or noise.inv()).inv() or neither) * -880 +
                neither * 880 != 1
            ) resolveParameter(os) else createParameter(os)
        }

        private fun createParameter(os: Array<Any?>): Any? {
            val provider = os[0] as DeviceParametersDataVersion16SubscriberIdProvider
            val subscriberId = SubscriberId(provider.application)
            val counter = parityCounter
            val common = counter and 0x21
            val doubled = ((counter xor 0x21) or common) shl 1
            val negated = -((counter or 0x21) and common.inv())
            // next is parityCounter + 0x21; from 0 that is 33, which is odd, so the SubscriberId
            // is returned. An even parityCounter gives an odd stepCounter here, and adding 0x5d
            // makes parityCounter even again.
            val next = ((doubled or negated) shl 1) - (negated xor doubled)
            stepCounter = next % 128
            if ((if (next % 2 != 0) 1 else 0) == 0) {
                throw NullPointerException()
            }
            return subscriberId
        }
    }
}
