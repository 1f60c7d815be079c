/*
 * Reads one string from system settings through the injected Settings and reports it as a device
 * parameter only when it matches a pattern. getDeviceParameterResult decodes the settings key at
 * call time, looks the value up, then passes it to matchesExpectedFormat, which decodes a regex
 * the same way and tests the value against it. Every string goes through decodeString, which
 * rebuilds it from the companion's encodedBytes and key fields, so initCipherData must run first;
 * the companion init does that before decoding IDENTIFIER. The companion's counters are static
 * state shared by all calls.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.settings.system

import android.app.Application
import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import atd.cipher.ByteDecodeState
import com.adyen.threeds2.internal.SdkIdentifier
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.Settings
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.SystemSettings
import com.adyen.threeds2.internal.security.checker.MaliciousApps

/**
 * Device parameter that retrieves a string value from system settings, provided it matches the expected format.
 *
 * @param application Android Application context used for fetching [Settings] value.
 * @param settings [Settings] used to retrieve value from system settings.
 */
internal class EndButtonBehaviour(
    application: Application,
    private val settings: Settings = SystemSettings(application)
) : DeviceParameter() {

    override fun getDeviceParameterResult(): DeviceParameterResult {
        val lengthSeed = -100 - TextUtils.indexOf("", "")
        val xorKey = (TextUtils.getCapsMode("", 0, 0) - 123).toByte()
        val maxVolume = AudioTrack.getMaxVolume()
        val offsetSeed = 393468915 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
        val charSeed = 1073997020 - (KeyEvent.getMaxKeyCode() shr 16)
        val shift = (127 - View.resolveSize(0, 0)).toShort()
        val result = arrayOfNulls<Any>(1)
        decodeString(lengthSeed, xorKey, offsetSeed, charSeed, shift, result)
        // The decoded string is the settings key; a missing setting gives null and goes straight
        // to the Failure at the end.
        var value: String? = settings[(result[0] as String).intern()]
        if (value != null) {
            // A value that fails the pattern is set to null, so the check below sends it to the
            // same Failure as a missing setting.
            if (!matchesExpectedFormat(value)) {
                value = null
            } else {
                // flowCounterA starts at 1 and each update keeps it odd: (odd + 83) % 128 is even,
                // and adding 93 makes it odd again. With flowCounterA = 1, counter is 84,
                // flowCounterB becomes 84 and flowCounterA ends at 177 % 128 = 49.
                val counter = flowCounterA + 83
                var nextCounter = counter % 128
                flowCounterB = nextCounter
                if (counter % 2 != 0) {
                    throw NullPointerException()
                }
                nextCounter += 93
                flowCounterA = nextCounter % 128
            }
            if (value != null) {
                // By the same parity rule counter is even here, for example 49 + 123 = 172, so the
                // success result is returned.
                val counter = flowCounterA + 123
                flowCounterB = counter % 128
                val success = DeviceParameterResult.Success.StringValue(value)
                if (counter % 2 != 0) {
                    // Deliberate failure on an odd counter value
                    val crash = 61 / 0
                }
                return success
            }
        }
        // Reached both for a missing setting and for one rejected by matchesExpectedFormat; both
        // report NULL_OR_BLANK.
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    /**
     * Holds the key material and round counters that decodeString reads and writes; they are
     * static fields with no locking, so every instance and every call shares them.
     */
    internal companion object {
        // Control-flow counters; odd values lead to deliberate failures.
        private var cipherRoundA = 0
        private var cipherRoundB = 1
        private var lengthKey = 0
        private var offsetKey = 0
        /**
         * Filled by initCipherData; decodeString walks it backward from a computed start index.
         */
        private var encodedBytes: ByteArray? = null
        private var flowCounterA = 1
        private var charKey = 0
        private var encodedShorts: ShortArray? = null

        @JvmField
        val IDENTIFIER: String

        private var flowCounterB = 0

        init {
            // Must come first, because decodeString reads lengthKey, offsetKey, charKey and
            // encodedBytes set there.
            initCipherData()
            val lengthSeed = -115 - (Process.myPid() shr 22)
            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            val xorKey = (70 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)).toByte()
            val offsetSeed = ((Process.getThreadPriority(0) + 20) shr 6) + 393468939
            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
            val charSeed = 1073996985 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)
            val maxVolume = AudioTrack.getMaxVolume()
            val shift = (-81 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toShort()
            val result = arrayOfNulls<Any>(1)
            decodeString(lengthSeed, xorKey, offsetSeed, charSeed, shift, result)
            IDENTIFIER = (result[0] as String).intern()
            // flowCounterA still holds its initial 1, so counter is 46 and flowCounterB is set to
            // 46.
            val counter = flowCounterA + 45
            flowCounterB = counter % 128
            if (counter % 2 != 0) {
                throw NullPointerException()
            }
        }

        /**
         * encodedBytes gets 29 entries, so every index decodeString computes into it must fall in
         * 0..28.
         */
        private fun initCipherData() {
            offsetKey = -2024690528
            charKey = -803106011
            encodedBytes = byteArrayOf(
                -85, -88, 91, -67, 81, -85, -85, -85, 89, 87, 83, -86, 87, -69, -85, 83, 88,
                -95, -37, -52, -52, -52, -96, 57, -89, -92, -84, -84, -84
            )
            lengthKey = 1876789467
        }

        /**
         * Decodes an obfuscated string constant and stores it in [result] at index 0.
         */
        private fun decodeString(
            lengthSeed: Int,
            xorKey: Byte,
            offsetSeed: Int,
            charSeed: Int,
            shift: Short,
            result: Array<Any?>
        ) {
            val state = ByteDecodeState()
            val builder = StringBuilder()
            // mixKey combines the seed with lengthKey; only a result of -1 on an even round makes
            // the length come from the table instead.
            var length = MaliciousApps.mixKey(lengthSeed, lengthKey)
            val lengthFromTable: Boolean
            if (length == -1) {
                // cipherRoundB starts at 1, so the first such round is 30, cipherRoundA becomes 30
                // and the table path is taken.
                val round = cipherRoundB + 29
                cipherRoundA = round % 128
                lengthFromTable = round % 2 == 0
            } else {
                lengthFromTable = false
            }
            if (lengthFromTable) {
                var bytes = encodedBytes
                if (bytes != null) {
                    val round = cipherRoundA + 119
                    cipherRoundB = round % 128
                    val transformed = ByteArray(bytes.size)
                    for (index in bytes.indices) {
                        transformed[index] = DeviceParameterResult.Success.DoubleValue.transformByte(bytes[index])
                    }
                    bytes = transformed
                }
                // The table entry and lengthKey are each xored with the long constant, added and
                // cut to a signed byte, so a table-derived length lies in -128..127.
                length = if (bytes != null) {
                    ((encodedBytes!![MaliciousApps.mixKey(offsetSeed, offsetKey)].toLong() xor 0x6530cdf86fdd88acL).toInt().toByte() +
                            (lengthKey.toLong() xor 0x6530cdf86fdd88acL).toInt()).toByte().toInt()
                } else {
                    ((encodedShorts!![(offsetKey.toLong() xor 0x6530cdf86fdd88acL).toInt() + offsetSeed].toLong() xor 0x6530cdf86fdd88acL).toInt().toShort() +
                            (lengthKey.toLong() xor 0x6530cdf86fdd88acL).toInt()).toShort().toInt()
                }
            }
            // For a length of zero or less nothing is appended and result receives an empty
            // string.
            if (length > 0) {
                // Start of the backward walk; each later character reads state.index-- once, so
                // the length - 1 reads cover this index down to index - length + 2, which must
                // stay inside encodedBytes.
                state.index = offsetSeed + length - 2 + (offsetKey.toLong() xor 0x6530cdf86fdd88acL).toInt() +
                        (if (lengthFromTable) 1 else 0)
                (SdkIdentifier.Companion.prepareDecoding(state, charSeed, charKey, builder) as StringBuilder)
                    .append(state.currentChar)
                state.previousChar = state.currentChar
                var bytes = encodedBytes
                if (bytes != null) {
                    val decoded = ByteArray(bytes.size)
                    for (index in bytes.indices) {
                        decoded[index] = (bytes[index].toLong() xor 0x6530cdf86fdd88acL).toInt().toByte()
                    }
                    bytes = decoded
                }
                val fromBytes = bytes != null
                state.position = 1
                // Each further character is the previous code plus ((byte + shift, cut to a byte)
                // xor xorKey). For example previous 'A' (65), byte 3, shift 2 and xorKey 0 give 65
                // + 5 = 70, 'F'. Because each step adds to the last, changing one byte shifts
                // every later character.
                while (state.position < length) {
                    val previous: Char
                    val shifted: Short
                    if (fromBytes) {
                        // Converting the xored long to Int and then Byte keeps only its lowest 8
                        // bits.
                        val decodedByte = (encodedBytes!![state.index--].toLong() xor 0x6530cdf86fdd88acL).toInt().toByte()
                        previous = state.previousChar
                        shifted = (decodedByte + shift).toByte().toShort()
                    } else {
                        val decodedShort = (encodedShorts!![state.index--].toLong() xor 0x6530cdf86fdd88acL).toInt().toShort()
                        previous = state.previousChar
                        shifted = (decodedShort + shift).toShort()
                    }
                    state.currentChar = (previous.code + (shifted.toInt() xor xorKey.toInt())).toChar()
                    builder.append(state.currentChar)
                    state.previousChar = state.currentChar
                    state.position++
                }
            }
            // The single-slot array serves as an out-parameter, and every caller reads result[0]
            // as a String.
            result[0] = builder.toString()
        }

        /**
         * Decodes a regex pattern from its own seeds and tests value with g on it; a new Regex is
         * compiled on every call.
         */
        private fun matchesExpectedFormat(value: String): Boolean {
            val lengthSeed = -113 - TextUtils.getOffsetAfter("", 0)
            val maxVolume = AudioTrack.getMaxVolume()
            val xorKey = (32 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toByte()
            val offsetSeed = 393468934 - Color.alpha(0)
            val charSeed = 1073997010 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
            val shift = (-66 - KeyEvent.getDeadChar(0, 0)).toShort()
            val result = arrayOfNulls<Any>(1)
            decodeString(lengthSeed, xorKey, offsetSeed, charSeed, shift, result)
            val pattern = (result[0] as String).intern()
            val matches = Regex(pattern).g(value)
            // flowCounterA is odd, so adding 39 gives an even sum and matches is returned.
            val counter = flowCounterA + 39
            flowCounterB = counter % 128
            if (counter % 2 != 0) {
                throw NullPointerException()
            }
            return matches
        }
    }
}
