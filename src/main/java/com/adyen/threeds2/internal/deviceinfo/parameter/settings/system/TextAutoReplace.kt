/*
 * Reads one system setting through a Settings source and reports it as a boolean device parameter.
 * The parameter fails with NULL_OR_BLANK when the value is missing or not boolean. The key and
 * IDENTIFIER are decoded by a Feistel-style block routine. Each pair of ints becomes a 64-bit
 * block of four chars, which passes through 16 keyed rounds and two whitening XORs. The routine
 * then truncates the output to the requested length. The subkeys come from transforming each word
 * of the static keyTable. initKeyTable must therefore run before the first decode.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.settings.system

import android.app.Application
import android.graphics.Color
import android.view.ViewConfiguration

import atd.decoding.FeistelState

import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.toBooleanOrNull
import com.adyen.threeds2.internal.deviceinfo.parameter.common.OsName
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.Settings
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.SystemSettings
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.global.AlwaysFinishActivities
import com.adyen.threeds2.internal.util.DestroyableString

/**
 * Reports a system setting as a boolean device parameter.
 */
class TextAutoReplace(
    application: Application,
    private val settings: Settings = SystemSettings(application)
) : DeviceParameter() {

    override fun getDeviceParameterResult(): DeviceParameterResult {
            resultState = (resultCounter + 61) % 128
            val encoded = intArrayOf()
            // Color.blue takes the low 8 bits of the color, which is 0 here, so the requested
            // length is 12.
            val length = Color.blue(0) + 12
            // A null lookup skips to the NULL_OR_BLANK failure at the end.
            val value = settings.get(decode(encoded, length).intern())
            if (value != null) {
                // A value that does not parse as a boolean also falls through to the failure.
                val enabled = value.toBooleanOrNull()
                if (enabled != null) {
                    val result: DeviceParameterResult = DeviceParameterResult.Success.BooleanValue(enabled)
                    // Counter update with a guard branch
                    val check = resultState + 111
                    resultCounter = check % 128
                    if (check % 2 != 0) {
                        throw NullPointerException()
                    }
                    return result
                }
            }
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        }

    companion object {
        private var decodeCounter = 0
        private var decodeSeed = 1
        /**
         * Holds the raw key words; decode transforms copies of them, so the table itself never
         * changes after init.
         */
        private var keyTable: IntArray? = null
        private var resultCounter = 0
        private var resultState = 1

        @JvmField
        val IDENTIFIER: String

        init {
            // decode dereferences keyTable with !!, so the table must be set before IDENTIFIER is
            // decoded.
            initKeyTable()
            IDENTIFIER = decode(
                intArrayOf(968252152, 630407539),
                4 - (ViewConfiguration.getPressedStateDuration() shr 16)
            ).intern()
            // Counter update with a guard branch
            val check = resultCounter + 119
            resultState = check % 128
            if (check % 2 == 0) {
                throw NullPointerException()
            }
        }

        // Decodes an obfuscated string literal stored as blocks of two ints.
        private fun decode(encoded: IntArray, length: Int): String {
            val state = FeistelState()
            val block = CharArray(4)
            val output = CharArray(encoded.size * 2)
            // This first transformed copy is used only for its size, which sets keyCount.
            var transformed = keyTable
            if (transformed != null) {
                decodeCounter = (decodeSeed + 31) % 128
                val size = transformed.size
                val copy = IntArray(size)
                var k = 0
                while (k < size) {
                    val check = decodeCounter + 69
                    decodeSeed = check % 128
                    if (check % 2 == 0) {
                        copy[k] = AlwaysFinishActivities.Companion.transformKeyWord(transformed[k])
                        k = k shl 0
                        continue
                    }
                    copy[k] = AlwaysFinishActivities.Companion.transformKeyWord(transformed[k])
                    k++
                }
                transformed = copy
            }
            // The rounds read subkeys 0 to 15 and the whitening reads 16 and 17, so the table
            // needs at least 18 words.
            val keyCount = transformed!!.size
            val subkeys = IntArray(keyCount)
            // A second transformed copy supplies the actual subkey values copied into subkeys.
            var source = keyTable
            if (source != null) {
                val size = source.size
                val copy = IntArray(size)
                var k = 0
                while (k < size) {
                    val check = decodeSeed + 5
                    decodeCounter = check % 128
                    if (check % 2 != 0) {
                        copy[k] = AlwaysFinishActivities.Companion.transformKeyWord(source[k])
                        k += 0
                        continue
                    }
                    copy[k] = AlwaysFinishActivities.Companion.transformKeyWord(source[k])
                    k++
                }
                source = copy
            }
            System.arraycopy(source, 0, subkeys, 0, keyCount)
            state.blockIndex = 0
            while (true) {
                val blockIndex = state.blockIndex
                if (blockIndex >= encoded.size) {
                    break
                }
                // blockIndex points at the first int of a pair, and blockIndex + 1 is also read,
                // so encoded must hold an even count.
                val high = encoded[blockIndex]
                val low = encoded[blockIndex + 1]
                // Each int splits into its high and low 16 bits as two chars.
                val c0 = (high shr 16).toChar()
                block[0] = c0
                val c1 = high.toChar()
                block[1] = c1
                val c2 = (low shr 16).toChar()
                block[2] = c2
                val c3 = low.toChar()
                block[3] = c3
                // Rebuilding the halves from those chars gives back the original ints. For
                // example, high 0x00410042 gives c0 0x41 and c1 0x42, and left becomes 0x00410042.
                state.left = (c0.code shl 16) + c1.code
                state.right = (c2.code shl 16) + c3.code
                // The subkeys are toggled once before the rounds and once more after the output
                // chars are built, for each block.
                FeistelState.toggleSubkeys(subkeys)
                for (round in 0 until 16) {
                    // In each round, left is XORed with that round's subkey, substituted and mixed
                    // into a new value, and then the halves swap.
                    state.left = state.left xor subkeys[round]
                    val mixed = OsName.Companion.roundFunction(state, FeistelState.substitute(state.left), state, state)
                    state.left = state.right
                    state.right = mixed
                }
                val left = state.left
                val right = state.right
                // The two whitening subkeys are applied to the halves in crossed order, which
                // undoes the swap left by the last round.
                val newRight = left xor subkeys[16]
                state.right = newRight
                val newLeft = right xor subkeys[17]
                state.left = newLeft
                // ushr splits the halves as unsigned values, so a negative word still yields its
                // top 16 bits.
                block[0] = (newLeft ushr 16).toChar()
                block[1] = newLeft.toChar()
                block[2] = (newRight ushr 16).toChar()
                block[3] = newRight.toChar()
                FeistelState.toggleSubkeys(subkeys)
                val outIndex = state.blockIndex
                // Each int gives two chars, so the block starting at int index 2 fills output
                // chars 4 to 7.
                output[outIndex * 2] = block[0]
                output[outIndex * 2 + 1] = block[1]
                output[outIndex * 2 + 2] = block[2]
                output[outIndex * 2 + 3] = block[3]
                // Advances state.blockIndex; the loop ends once it reaches encoded.size.
                DestroyableString.advanceBlock(state, state)
            }
            // Keeps the first length chars, which drops padding in the last block; length must not
            // exceed twice encoded.size.
            return String(output, 0, length)
        }

        private fun initKeyTable() {
            keyTable = intArrayOf()
        }
    }
}
