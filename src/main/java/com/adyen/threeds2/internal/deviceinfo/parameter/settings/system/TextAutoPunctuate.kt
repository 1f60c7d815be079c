/*
 * Reads one system setting through a Settings source and reports it as a boolean device parameter.
 * The parameter fails with NULL_OR_BLANK when the setting is absent or its text is not a boolean.
 * The setting key and IDENTIFIER are produced by a decode routine. That routine masks each char
 * with one of four leading chars, transforms it with the static decodeKey, and returns the text
 * after those four chars. The init block sets the key before decoding IDENTIFIER. The companion's
 * counters are shared mutable state that each call rewrites modulo 128.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.settings.system

import android.app.Application
import android.text.TextUtils
import android.view.ViewConfiguration

import atd.decoding.CharDecodeState

import com.adyen.threeds2.ChallengeResult
import com.adyen.threeds2.advanceCharIndex
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.toBooleanOrNull
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.Settings
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.SystemSettings

/**
 * Reports a system setting as a boolean device parameter.
 */
class TextAutoPunctuate(
    application: Application,
    private val settings: Settings = SystemSettings(application)
) : DeviceParameter() {

    override fun getDeviceParameterResult(): DeviceParameterResult {
            resultState = (resultCounter + 27) % 128
            // With no requested modes, getCapsMode returns 0, so the selector is 1.
            val selector = 1 - TextUtils.getCapsMode("", 0, 0)
            // A null lookup falls through to the failure result below.
            val value = settings.get(decode("", selector).intern())
            if (value != null) {
                // Text that cannot be parsed as a boolean gives null and also reaches the failure
                // result.
                val enabled = value.toBooleanOrNull()
                if (enabled != null) {
                    return DeviceParameterResult.Success.BooleanValue(enabled)
                }
            }
            val failure = DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
            // Counter update with a guard branch
            val check = resultCounter + 19
            resultState = check % 128
            if (check % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return failure
        }

    companion object {
        private var decodeSeed = 0
        private var decodeCounter = 1
        private var resultState = 1
        private var decodeKey = 0L
        private var resultCounter = 0

        @JvmField
        val IDENTIFIER: String

        init {
            initDecodeKey()
            // Any long-press timeout below 65536 ms shifts down to 0, giving selector 1.
            IDENTIFIER = decode("", 1 - (ViewConfiguration.getLongPressTimeout() shr 16)).intern()
            resultCounter = (resultState + 69) % 128
        }

        // Decodes an obfuscated string literal.
        private fun decode(encoded: String?, selector: Int): String {
            // Only a non-null input is converted to chars; a null input passes null on to prepare.
            var chars: CharArray? = null
            if (encoded != null) {
                decodeCounter = (decodeSeed + 31) % 128
                chars = encoded.toCharArray()
            }
            val state = CharDecodeState()
            // prepare receives the key XORed with a fixed constant, together with the chars and
            // the selector.
            val decoded = CharDecodeState.prepare(decodeKey xor 0x1e22cd2f140bc253L, chars, selector)
            state.index = 4
            decodeCounter = (decodeSeed + 83) % 128
            while (true) {
                val index = state.index
                if (index >= decoded.size) {
                    break
                }
                decodeCounter = (decodeSeed + 95) % 128
                val offset = index - 4
                state.offset = offset
                // Each char is XORed with mask char index % 4 and then transformed by its offset
                // and decodeKey. For example, index 5 uses mask char 1 and offset 1.
                decoded[index] = ChallengeResult.Cancelled.decodeChar(
                    decoded[index].code xor decoded[index % 4].code,
                    offset,
                    decodeKey
                )
                // Moves state.index forward until it reaches decoded.size, which ends the loop.
                advanceCharIndex(state, state)
            }
            // Returns only the chars after the four-char mask prefix.
            return String(decoded, 4, decoded.size - 4)
        }

        private fun initDecodeKey() {
            decodeKey = -3309088479400970388L
        }
    }
}
