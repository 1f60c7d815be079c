/*
 * Supplies an SdkInt device parameter through a zero-argument function object. invoke calls route
 * with a first + second sum of 0, which picks resolveParameter. That method calls route with a sum
 * of 1 to reach createParameter, which builds the SdkInt and then runs a check on two readings of
 * the clock. The shared counters change on every call: resolveParameter sets stepCounter to
 * parityCounter + 105, then sets parityCounter to stepCounter + 0x49, both modulo 128. The init
 * block sets stepCounter to 0x29, and the first resolveParameter overwrites that value.
 */
package com.adyen.threeds2.internal.deviceinfo

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.build.version.SdkInt
import kotlin.jvm.internal.Lambda

@Suppress("unused", "UNUSED_VARIABLE", "DIVISION_BY_ZERO")
internal object DeviceParametersDataVersion16SdkIntProvider :
    Lambda<DeviceParameter>(0), () -> DeviceParameter {

    private var parityCounter = 0
    private var stepCounter = 1

    init {
        val counter = parityCounter
        // next is counter + 0x29, so with parityCounter 0 stepCounter starts at 41; remainder is
        // never read.
        val next = ((counter or 0x29) shl 1) - (counter xor 0x29)
        stepCounter = next % 128
        val remainder = next % 2
    }

    override fun invoke(): DeviceParameter =
        route(arrayOf<Any?>(this), -1751752611, 1751752611, System.identityHashCode(this)) as DeviceParameter

    private fun currentParameter(): DeviceParameter =
        route(arrayOf<Any?>(), -772939705, 772939706, System.currentTimeMillis().toInt()) as DeviceParameter

    // Picks the branch from first + second; the noise value does not change the result.
    @JvmStatic
    fun route(os: Array<Any?>, first: Int, second: Int, noise: Int): Any? {
        val notFirst = first.inv()
        val notSecond = second.inv()
        val notBoth = notFirst or notSecond
        val notNoise = noise.inv()
        val firstOrNotNoise = first or notNoise
        // A sum of 1 builds the SdkInt; any other sum, such as 0 from invoke, goes through
        // resolveParameter.
        return if (first * 569 + second * 569 +
            (notBoth.inv() or (notFirst or notNoise).inv() or (notSecond or notNoise).inv()) * -1136 +
            ((notFirst or noise).inv() or (notSecond or noise).inv() or (firstOrNotNoise or second).inv()) * -568 +
            (firstOrNotNoise.inv() or (second or notNoise).inv() or (notBoth or noise).inv()) * 568 != 1
        ) resolveParameter(os) else createParameter(os)
    }

    // Counter arithmetic around the call; an unexpected parity ends in an exception.
    private fun resolveParameter(os: Array<Any?>): Any? {
        val provider = os[0] as DeviceParametersDataVersion16SdkIntProvider
        val sum = parityCounter + 106
        // next is sum - 1, so stepCounter becomes (parityCounter + 105) modulo 128; from 0 that is
        // 105.
        val next = ((sum or -1) shl 1) - sum.inv()
        stepCounter = next % 128
        val remainder = next % 2
        // The empty array is enough because createParameter never reads os.
        val parameter = route(arrayOf<Any?>(), -772939705, 772939706, System.currentTimeMillis().toInt()) as DeviceParameter
        val counter = stepCounter
        val common = counter and 0x49
        val merged = (counter xor 0x49) or common
        // result is counter + 0x49; from 105 that is 178, stored as 50 and even, so the method
        // returns early. parityCounter starts even and each call adds 105 then 73, so it stays
        // even and the division below is not reached.
        val result = (common xor merged) + ((merged and common) shl 1)
        parityCounter = result % 128
        if ((if (result % 2 != 0) 41 else 56) != 41) {
            return parameter
        }
        val trap = 75 / 0
        return parameter
    }

    // Time-based arithmetic guarding the result; a failed comparison ends in an exception.
    private fun createParameter(os: Array<Any?>): Any? {
        // The SdkInt is created before the time check, so a failed check discards it through the
        // exception.
        val sdkInt = SdkInt()
        // The left side of the final comparison, t17, is derived only from this first reading of
        // the low 32 bits of the wall clock.
        val firstTime = System.currentTimeMillis().toInt()
        val t1 = (0x205aaf63 and firstTime) or (0x205aaf63 xor firstTime)
        val t2 = t1 and -1
        val t3 = (t1.inv() or t2) and ((t2 and 0) or (t2.inv() and -1))
        val t4 = (t3.inv() and 0x9d00008c.toInt()) or (0x62ffff73 and t3)
        val t5 = t3 and 0x9d00008c.toInt()
        // The products by -283 here and by 283 in t16 are taken in wrapping Int arithmetic, so
        // overflow does not throw.
        val t6 = ((t5 and t4) or (t4 xor t5)) * -283
        val t7 = 0xa61583fc.toInt() and t6
        val t8 = (t6 or 0xa61583fc.toInt()) and t7.inv()
        val t9 = -(-(t7 shl 1))
        val t10 = (t8 xor t9) + ((t8 and t9) shl 1)
        val t11 = t10 and 0xb3fe496
        val t12 = 0xbd5aafef.toInt() and firstTime
        val t13 = (firstTime or 0xbd5aafef.toInt()) and t12.inv()
        val t14 = (t13 and t12) or (t13 xor t12)
        val t15 = t14 and -1
        val t16 = t11 - ((0xb3fe496 xor t10) or t11).inv() - 1 -
            (((t14 or -1) and ((t15.inv() and -1) or (t15 and 0))) * 283).inv()
        // t17 is t16 - 1, since t16 and -1 is t16 and t16 or -1 is -1.
        val t17 = (t16 and -1) + (t16 or -1)
        // Everything from here to t75 comes only from this second clock reading and fixed
        // constants. t23 and t44 are 0, t26 equals secondTime and t27 is -1, so several terms
        // below reduce to plain bitwise operations.
        val secondTime = System.currentTimeMillis().toInt()
        val t19 = 0x4a34b028 and secondTime
        val t20 = t19.inv() and (0x4a34b028 or secondTime)
        val t21 = secondTime.inv()
        val t22 = (t19 and t20) or (t20 xor t19)
        val t23 = t22 and 0
        val t24 = (t22 or -1) and (t22 and -1).inv() and -1
        val t25 = (t24 and t23) or (t23 xor t24)
        val t26 = secondTime and -1
        val t27 = secondTime or -1
        val t28 = (t26 and -1).inv() and (t26 or -1) and t27
        val t29 = t28 xor 0xabb2e5c6.toInt()
        val t30 = t28 and 0xabb2e5c6.toInt()
        val t31 = (t30 and t29) or (t29 xor t30)
        val t32 = t31 xor 0xb5cb4fd7.toInt()
        val t33 = t31 and 0xb5cb4fd7.toInt()
        val t34 = (t33 and t32) or (t32 xor t33)
        val t35 = t34 and -1
        val t36 = (t34.inv() or t35) and ((t35 and -1).inv() and (t35 or -1))
        val t37 = t25 and t36
        val t38 = (t25 or t36) and t37.inv()
        // The -406 product here and the 406 products at t54 and t72 are combined below, in
        // wrapping Int arithmetic, into the value compared with t17.
        val t39 = ((t38 and t37) or (t38 xor t37)) * -406
        val t40 = 0x64366c93 xor t39
        val t41 = ((t39 and 0x64366c93) or t40) shl 1
        val t42 = -t40
        val t43 = ((t41 or t42) shl 1) - (t41 xor t42)
        val t44 = secondTime and 0
        val t45 = t26.inv()
        val t46 = t27 and t45 and -1
        val t47 = (t44 and t46) or (t44 xor t46)
        val t48 = (t47.inv() and 0x4a34b028) or (t47 and 0xb5cb4fd7.toInt())
        val t49 = t47 and 0x4a34b028
        val t50 = (t49 and t48) or (t48 xor t49)
        val t51 = t50 and 0xabb2e5c6.toInt()
        val t52 = (t50 or 0xabb2e5c6.toInt()) and t51.inv()
        val t53 = (t52 and t51) or (t52 xor t51)
        val t54 = -(-(((t53 or -1) and (t53 and -1).inv()) * -406))
        val t55 = t43 and t54
        val t56 = -(-(t54 or t43))
        // t57 is (t43 and t54) + (t43 or t54), which equals t43 + t54.
        val t57 = (t55 xor t56) + ((t56 and t55) shl 1)
        val t58 = (0x544d1a39 and t21) or (0xabb2e5c6.toInt() and secondTime)
        val t59 = secondTime and 0x544d1a39
        val t60 = (t59 and t58) or (t58 xor t59)
        val t61 = t60 and 0
        val t62 = (t60 or -1) and (t60 and -1).inv() and -1
        val t63 = (t62 and t61) or (t61 xor t62)
        val t64 = (t21 or t26) and t45
        val t65 = (0x4a34b028 and t64) or (t64.inv() and 0xb5cb4fd7.toInt())
        val t66 = t64 and 0xb5cb4fd7.toInt()
        val t67 = (t65 and t66) or (t65 xor t66)
        val t68 = t67 and -1
        val t69 = (t67.inv() or t68) and ((t68 and -1).inv() and (t68 or -1))
        val t70 = t63 xor t69
        val t71 = t63 and t69
        val t72 = ((t71 and t70) or (t70 xor t71)) * 406
        val t73 = t57 and t72
        val t74 = (t72 or t57) and t73.inv()
        val t75 = t73 shl 1
        // t74 is t57 xor t72 and t75 is their shifted common bits, so the right side is t57 + t72.
        // If t17 is greater, the division by zero throws ArithmeticException; otherwise the SdkInt
        // is returned.
        if ((if (t17 > (t74 xor t75) + ((t74 and t75) shl 1)) 38 else 51) != 51) {
            val trap = 33 / 0
        }
        return sdkInt
    }
}
