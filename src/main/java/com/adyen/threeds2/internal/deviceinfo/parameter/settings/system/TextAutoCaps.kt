/*
 * Reads one system setting through a Settings source and reports it as a boolean device parameter.
 * The parameter fails with NULL_OR_BLANK when the setting is absent or its text does not parse as
 * a boolean. The setting key and IDENTIFIER both come from the companion's decode routine. That
 * routine turns a key-seeded char array into text with a per-character transform. The companion's
 * counters are shared static state that both the result path and decode rewrite. The init block
 * must set decodeKey before any decode call.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.settings.system

import android.app.Application
import android.view.ViewConfiguration
import android.widget.ExpandableListView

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
class TextAutoCaps(
    application: Application,
    private val settings: Settings = SystemSettings(application)
) : DeviceParameter() {

    override fun getDeviceParameterResult(): DeviceParameterResult {
            val scrollFriction = ViewConfiguration.getScrollFriction()
            // Maps the scroll friction to its sign: positive gives 1, zero gives 0 and negative
            // gives -1. That sign is the decode selector, so the looked-up key depends on the
            // runtime friction value.
            val sign = if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1
            // A missing setting returns null and skips straight to the NULL_OR_BLANK failure.
            val value = settings.get(decode("", sign).intern())
            if (value != null) {
                // Text that is not boolean yields null and also ends in the NULL_OR_BLANK failure.
                val enabled = value.toBooleanOrNull()
                if (enabled != null) {
                    // Counter updates with a guard branch
                    val step = resultSeed + 1
                    // Each counter update is reduced modulo 128, so the counters stay in 0..127.
                    resultCounter = step % 128
                    val result: DeviceParameterResult = DeviceParameterResult.Success.BooleanValue(enabled)
                    val check = resultSeed + 37
                    resultCounter = check % 128
                    if (check % 2 != 0) {
                        throw NullPointerException()
                    }
                    return result
                }
            }
            // An absent setting and an unparseable value both report the same reason.
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        }

    companion object {
        private var decodeCounter = 0
        private var decodeSeed = 1
        private var resultSeed = 1
        private var decodeKey = 0L
        private var resultCounter = 0

        @JvmField
        val IDENTIFIER: String

        init {
            // This runs first because decode XORs decodeKey into the key it passes to prepare.
            initDecodeKey()
            // getPackedPositionChild returns -1 for 0L, because 0L has the group type bit clear,
            // so the selector is 1.
            IDENTIFIER = decode("", -ExpandableListView.getPackedPositionChild(0L)).intern()
            // Loads the native library that implements the external function w.
            System.loadLibrary("")
            // Counter update with a guard branch
            val step = resultSeed + 69
            resultCounter = step % 128
            if (step % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
        }

        // Decodes an obfuscated string literal.
        private fun decode(encoded: String?, selector: Int): String {
            var step = decodeSeed
            decodeCounter = (step + 79) % 128
            var chars: CharArray? = null
            if (encoded != null) {
                step += 93
                decodeCounter = step % 128
                val guard = if (step % 2 != 0) 0 else 1
                chars = encoded.toCharArray()
                if (guard != 1) {
                    throw ArithmeticException("/ by zero")
                }
            }
            val state = CharDecodeState()
            // The first four chars of the prepared array act as a rotating mask, and the decoded
            // text starts at index 4.
            val decoded = CharDecodeState.prepare(decodeKey xor 0x1e22cd2f140bc253L, chars, selector)
            state.index = 4
            while (true) {
                val index = state.index
                if (index >= decoded.size) {
                    break
                }
                decodeCounter = (decodeSeed + 91) % 128
                val offset = index - 4
                state.offset = offset
                // Each char is XORed with mask char index % 4 and then transformed with its offset
                // from the start of the text. For example, index 6 uses mask char 2 and offset 2.
                decoded[index] = ChallengeResult.Cancelled.decodeChar(
                    decoded[index].code xor decoded[index % 4].code,
                    offset,
                    decodeKey
                )
                // Moves state.index forward; the loop stops once the index reaches the array size.
                advanceCharIndex(state, state)
            }
            // Drops the four mask chars, so a prepared array of exactly four chars yields an empty
            // string.
            return String(decoded, 4, decoded.size - 4)
        }

        private fun initDecodeKey() {
            decodeKey = 263807052556970766L
        }

        @JvmStatic
        external fun w(first: Int, second: Int): Char
    }
}
