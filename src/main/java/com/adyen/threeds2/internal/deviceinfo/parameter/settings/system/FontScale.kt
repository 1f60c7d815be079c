/*
 * Reads a setting as text, parses it to a float and reports it only when it parses and is not
 * negative. getDeviceParameterResult decodes the settings key with decodeString, which rebuilds
 * characters from encodedChars and charKey through helper functions. initCipherData must fill
 * those before any decode, and the companion init runs it before decoding IDENTIFIER. The
 * companion's counters choose branches in both places and carry over between calls.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.settings.system

import android.app.Application
import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import atd.cipher.CharDecodeState
import com.adyen.threeds2.internal.api.challenge.input.CancelledChallengeInput
import com.adyen.threeds2.internal.api.challenge.input.NoEntryChallengeInput
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.packagemanager.GetInstallerPackageName
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.Settings
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.SystemSettings

/**
 * Device parameter that retrieves a float value from system settings.
 *
 * @param application Android Application context used for fetching [Settings] value.
 * @param settings [Settings] used to retrieve value from system settings.
 */
internal class FontScale(
    application: Application,
    private val settings: Settings = SystemSettings(application)
) : DeviceParameter() {

    override fun getDeviceParameterResult(): DeviceParameterResult {
        // These three values feed decodeString, which reads encodedChars[offset] through
        // encodedChars[offset + length - 1], so offset + length must not exceed 14.
        val key = (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar()
        val length = KeyEvent.getDeadChar(0, 0) + 10
        val offset = Color.red(0)
        val result = arrayOfNulls<Any>(1)
        decodeString(key, length, offset, result)
        // The decoded string is the settings key; a missing setting falls through to Failure.
        val value = settings[(result[0] as String).intern()]
        if (value != null) {
            // flowCounterB starts at 1 and init sets it to 101; it stays odd, so flowCounterA is
            // even here, for example 101 + 19 = 120.
            val counter = flowCounterB + 19
            flowCounterA = counter % 128
            // Text that is not a number gives null and ends in Failure.
            var number: Float? = value.toFloatOrNull()
            if (number != null) {
                val nextCounter = flowCounterA + 113
                flowCounterB = nextCounter % 128
                // nextCounter is an even flowCounterA plus 113, so it is always odd (120 + 113 =
                // 233, flowCounterB 105) and the >= 0.0f test applies: 1.3 passes, while -0.5 and
                // NaN fail.
                val inRange = if (nextCounter % 2 == 0) number >= 2.0f else number >= 0.0f
                if (!inRange) {
                    number = null
                }
                if (number != null) {
                    return DeviceParameterResult.Success.FloatValue(number)
                }
            }
        }
        // Used alike for missing, unparsable and negative values.
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    internal companion object {
        // Control-flow counters mixed into the decoding branches.
        private var cipherRoundA = 0
        private var cipherRoundB = 1
        private lateinit var encodedChars: CharArray
        private var flowCounterA = 0
        private var charKey = 0L

        @JvmField
        val IDENTIFIER: String

        private var flowCounterB = 1

        init {
            // Fills the lateinit encodedChars and charKey; decoding before this would throw
            // UninitializedPropertyAccessException.
            initCipherData()
            val elapsedCpuTime = Process.getElapsedCpuTime()
            val key = (1 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)).toChar()
            val length = 4 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
            val offset = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 10
            val result = arrayOfNulls<Any>(1)
            decodeString(key, length, offset, result)
            IDENTIFIER = (result[0] as String).intern()
            // flowCounterA is 0 here, so flowCounterB becomes 101.
            val counter = flowCounterA + 101
            flowCounterB = counter % 128
        }

        private fun initCipherData() {
            charKey = -525877263881255193L
            encodedChars = charArrayOf(
                '\uaa2e', '\u4688', '\u7378', '\u6c31', '\u18ab', '\u3550', '\u2631', '\ud2e0',
                '\ucf5c', '\uf80a', '\uaa09', '\u46d6', '\u7326', '\u6c73'
            )
        }

        /**
         * Decodes an obfuscated string constant and stores it in [result] at index 0.
         */
        private fun decodeString(key: Char, length: Int, offset: Int, result: Array<Any?>) {
            val state = CharDecodeState()
            // One long per character; only its low 16 bits survive toInt().toChar().
            val decoded = LongArray(length)
            state.index = 0
            while (true) {
                val index = state.index
                // Once every position is filled, a second pass turns them into chars; both loops
                // end only after advanceIndex has moved state.index up to length.
                if (index >= length) {
                    val chars = CharArray(length)
                    state.index = 0
                    // An odd cipherRoundB gives an even cipherRoundA, for example (105 + 29) % 128
                    // = 6.
                    val round = cipherRoundB + 29
                    cipherRoundA = round % 128
                    while (true) {
                        val charIndex = state.index
                        if (charIndex >= length) {
                            break
                        }
                        chars[charIndex] = decoded[charIndex].toInt().toChar()
                        CancelledChallengeInput.advanceIndex(state, state)
                    }
                    result[0] = String(chars)
                    return
                }
                // cipherRoundA starts at 0 and is only ever set from an odd cipherRoundB plus 29,
                // so it stays even; round is therefore odd (0 + 105 = 105) and the branch reading
                // encodedChars[offset + index] is taken.
                val round = cipherRoundA + 105
                cipherRoundB = round % 128
                if (round % 2 == 0) {
                    decoded[index] = GetInstallerPackageName.Companion.decodeChar(
                        NoEntryChallengeInput.widenChar(encodedChars[offset shr index]),
                        state.index,
                        charKey,
                        key
                    )
                } else {
                    decoded[index] = GetInstallerPackageName.Companion.decodeChar(
                        NoEntryChallengeInput.widenChar(encodedChars[offset + index]),
                        state.index,
                        charKey,
                        key
                    )
                }
                CancelledChallengeInput.advanceIndex(state, state)
            }
        }
    }
}
