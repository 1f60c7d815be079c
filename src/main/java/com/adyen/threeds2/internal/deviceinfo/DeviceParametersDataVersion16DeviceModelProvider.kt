/*
 * Supplies a DeviceModel device parameter through a zero-argument function object. invoke passes
 * itself to route, whose branch test reduces to first + second. The sum 1 sends control to
 * resolveParameter, which calls route again with a sum of 0 to reach createParameter, the only
 * place a DeviceModel is built. At each step the code adds a constant to stepCounter, stores the
 * sum modulo 128 in parityCounter, and throws when the sum has the wrong parity. Nothing assigns
 * stepCounter, so every check starts from 1 and gives the same outcome on each call.
 */
package com.adyen.threeds2.internal.deviceinfo

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.common.DeviceModel
import kotlin.jvm.internal.Lambda

@Suppress("unused", "UNUSED_VARIABLE", "DIVISION_BY_ZERO")
internal object DeviceParametersDataVersion16DeviceModelProvider :
    Lambda<DeviceParameter>(0), () -> DeviceParameter {

    private var stepCounter = 1
    private var parityCounter = 0

    /**
     * With stepCounter 1 the sum is 1 + 0x2d = 46, which is even, so the division by zero is
     * skipped and parityCounter starts at 46.
     */
    init {
        val counter = stepCounter
        val flipped = (counter and 0x2d.inv()) or (counter.inv() and 0x2d)
        val carry = -(-((counter and 0x2d) shl 1))
        val next = ((flipped or carry) shl 1) - (carry xor flipped)
        parityCounter = next % 128
        if ((if (next % 2 != 0) 88 else 53) == 88) {
            val trap = 94 / 0
        }
    }

    override fun invoke(): DeviceParameter =
        route(arrayOf<Any?>(this), -905231672, 905231673, System.identityHashCode(this)) as DeviceParameter

    private fun currentParameter(): DeviceParameter =
        route(arrayOf<Any?>(), -1722171822, 1722171822, System.currentTimeMillis().toInt()) as DeviceParameter

    // Counter arithmetic around the call; an unexpected parity ends in an exception.
    private fun resolveParameter(os: Array<Any?>): Any? {
        val provider = os[0] as DeviceParametersDataVersion16DeviceModelProvider
        val counter = stepCounter
        // sum is counter + 0x14 and next is sum - 1, so with counter 1 parityCounter becomes 20;
        // remainder is never read.
        val sum = ((counter or 0x14) shl 1) - (counter xor 0x14)
        val next = (sum and -1) + (sum or -1)
        parityCounter = next % 128
        val remainder = next % 2
        // The empty array is enough because createParameter never reads os.
        val parameter = route(arrayOf<Any?>(), -1722171822, 1722171822, System.currentTimeMillis().toInt()) as DeviceParameter
        val current = stepCounter
        val flipped = current xor 0x43
        val doubled = ((current and 0x43) or flipped) shl 1
        val negated = -flipped
        // result is current + 0x43; with current 1 that is 68, which is even, so the check below
        // does not divide by zero.
        val result = (doubled xor negated) + ((doubled and negated) shl 1)
        parityCounter = result % 128
        if ((if (result % 2 != 0) 27 else 88) != 88) {
            val trap = 10 / 0
        }
        return parameter
    }

    private fun createParameter(os: Array<Any?>): Any? {
        val model = DeviceModel()
        val counter = stepCounter
        val flipped = (counter and 0x3d.inv()) or (counter.inv() and 0x3d)
        val carry = -(-((counter and 0x3d) shl 1))
        // next is counter + 0x3d, which is 62 for counter 1; an odd value would throw
        // NullPointerException instead of returning the model.
        val next = ((flipped or carry) shl 1) - (carry xor flipped)
        parityCounter = next % 128
        if ((if (next % 2 != 0) 71 else 35) != 35) {
            throw NullPointerException()
        }
        return model
    }

    // Picks the branch from first + second; the noise value does not change the result.
    @JvmStatic
    fun route(os: Array<Any?>, first: Int, second: Int, noise: Int): Any? {
        val notNoise = noise.inv()
        val notSecond = second.inv()
        // A sum of 1, as from invoke, goes to resolveParameter; any other sum, such as 0 from
        // resolveParameter, builds the DeviceModel, and os is passed on unchanged.
        return if (first * 860 + second * -858 + (first or noise) * -859 +
            ((noise or (first.inv() or notSecond)).inv() or (notNoise or first).inv()) * 859 +
            ((first or notSecond).inv() or (notSecond or notNoise).inv()) * 859 != 1
        ) createParameter(os) else resolveParameter(os)
    }
}
