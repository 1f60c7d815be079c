/*
 * Builds a device parameter from a secure setting whose key comes from the companion's decode
 * routine and is read through the injected Settings. A null value becomes a NULL_OR_BLANK failure;
 * otherwise the value is split at colons and the non-blank pieces are returned as a list. The
 * companion's first init block calls initTables and then decodes IDENTIFIER, and a second init
 * block loads the native library behind the external function j. decode depends on the keys and
 * table that initTables sets, and each lookup recomputes its five seeds from framework calls.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.settings.secure

import android.app.Application
import android.media.AudioTrack
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration

import atd.decoding.ChainedDecodeState

import com.adyen.threeds2.internal.SdkIdentifier
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.SecureSettings
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.Settings
import com.adyen.threeds2.internal.security.checker.MaliciousApps

/*
 * Reads the enabled input methods from the secure settings as a list.
 */
class EnabledInputMethods(
    application: Application,
    private val settings: Settings = SecureSettings(application)
) : DeviceParameter() {

    override fun getDeviceParameterResult(): DeviceParameterResult {
        // The five seeds are worked out from Android framework calls and passed together to
        // decode, which combines each one with a companion key, so changing any term changes the
        // key that is looked up.
        val lengthSeed = -50 - (ViewConfiguration.getWindowTouchSlop() shr 8)
        val charMask = (View.combineMeasuredStates(0, 0) - 6).toByte()
        val indexSeed = TextUtils.indexOf("", '0') - 1350634760
        val firstCharSeed = 1416073344 - (ViewConfiguration.getTouchSlop() shr 8)
        val charOffset = (ViewConfiguration.getScrollBarSize() shr 8).toShort()

        // The elvis operator returns early only on null; an empty value still goes on to the split
        // and yields an empty Success list.
        val retrieveTag = settings.get(
            decode(lengthSeed, charMask, indexSeed, firstCharSeed, charOffset).intern()
        ) ?: return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        // The value is split into entries at colons.
        val enabledInputMethods = retrieveTag.split(':')

        val result = ArrayList<String>()
        // Blank pieces are skipped, so "a::b:" gives [a, b].
        enabledInputMethods.forEach {
            if (it.isNotBlank()) {
                result.add(it)
            }
        }
        return DeviceParameterResult.Success.StringsListValue(result)
    }

    companion object {
        /**
         * decode reads shortTable only when byteTable is null; initTables assigns the other four
         * fields.
         */
        private var shortTable: ShortArray? = null
        private var builderKey = 0
        private var byteTable: ByteArray? = null
        private var lengthKey = 0
        private var indexKey = 0

        @JvmField
        val IDENTIFIER: String

        init {
            initTables()
            val lengthSeed = -50 - Gravity.getAbsoluteGravity(0, 0)
            val minVolume = AudioTrack.getMinVolume()
            // The sign of the minimum volume is folded to -1, 0 or 1 before it is added to the
            // constant.
            val charMask = ((if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 108).toByte()
            val indexSeed = -1350634740 + TextUtils.indexOf("", "")
            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            val firstCharSeed = 1416073308 -
                (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)
            val charOffset = View.combineMeasuredStates(0, 0).toShort()
            IDENTIFIER = decode(lengthSeed, charMask, indexSeed, firstCharSeed, charOffset).intern()
        }

        /**
         * Companion init blocks run in declaration order, so IDENTIFIER is decoded before this
         * library load happens.
         */
        init {
            System.loadLibrary("")
        }

        /**
         * This native entry point can be called only after the library load in the companion
         * initializer has succeeded.
         */
        @JvmStatic
        external fun j(appDestInfo: Any?, appPseudoInfo: Any?)

        @JvmStatic
        internal fun initTables() {
            indexKey = 1063028133
            builderKey = -1002051767
            byteTable = byteArrayOf()
            lengthKey = 1876789405
        }

        // Decodes an obfuscated string constant; each character is derived from the previous one.
        private fun decode(lengthSeed: Int, charMask: Byte, indexSeed: Int, firstCharSeed: Int, charOffset: Short): String {
            val state = ChainedDecodeState()
            val builder = StringBuilder()
            // mixKey combines the seed with lengthKey to give the output length; the result -1
            // means the length is read from a table instead.
            var length = MaliciousApps.mixKey(lengthSeed, lengthKey)
            val lengthFromTable = length == -1
            if (lengthFromTable) {
                var unmaskedTable = byteTable
                if (unmaskedTable != null) {
                    val copy = ByteArray(unmaskedTable.size)
                    for (index in unmaskedTable.indices) {
                        copy[index] = DeviceParameterResult.Success.DoubleValue.unmaskByte(unmaskedTable[index])
                    }
                    unmaskedTable = copy
                }
                // The table-derived length is one entry picked through indexSeed, combined with
                // lengthKey and narrowed to the width of the table in use, byte or short.
                length = if (unmaskedTable != null) {
                    ((byteTable!![MaliciousApps.mixKey(indexSeed, indexKey)].toLong() xor 0x6530cdf86fdd88acL)
                        .toInt().toByte() + (lengthKey.toLong() xor 0x6530cdf86fdd88acL).toInt()).toByte().toInt()
                } else {
                    ((shortTable!![(indexKey.toLong() xor 0x6530cdf86fdd88acL).toInt() + indexSeed].toLong() xor
                        0x6530cdf86fdd88acL).toInt().toShort() + (lengthKey.toLong() xor 0x6530cdf86fdd88acL).toInt())
                        .toShort().toInt()
                }
            }
            // A length of zero or less skips all building and returns an empty string.
            if (length > 0) {
                // tableIndex starts at the far end of the span and counts down, so entries are
                // used in reverse; it starts one place further when the length came from the
                // table.
                state.tableIndex = indexSeed + length - 2 + (indexKey.toLong() xor 0x6530cdf86fdd88acL).toInt() +
                    (if (lengthFromTable) 1 else 0)
                (SdkIdentifier.prepareFirstChar(state, firstCharSeed, builderKey, builder) as StringBuilder)
                    .append(state.currentChar)
                state.previousChar = state.currentChar
                var unmaskedTable = byteTable
                if (unmaskedTable != null) {
                    val copy = ByteArray(unmaskedTable.size)
                    for (index in unmaskedTable.indices) {
                        copy[index] = (unmaskedTable[index].toLong() xor 0x6530cdf86fdd88acL).toInt().toByte()
                    }
                    unmaskedTable = copy
                }
                // This check settles once which table the whole loop reads from.
                val fromBytes = unmaskedTable != null
                state.position = 1
                while (state.position < length) {
                    val previous: Char
                    val mixed: Int
                    if (fromBytes) {
                        // Narrowing to Byte before and after adding charOffset makes the sum wrap
                        // into -128..127; for example, 120 + 10 becomes -126.
                        val code = (byteTable!![state.tableIndex--].toLong() xor 0x6530cdf86fdd88acL).toInt().toByte()
                        previous = state.previousChar
                        mixed = (code + charOffset).toByte().toInt()
                    } else {
                        val code = (shortTable!![state.tableIndex--].toLong() xor 0x6530cdf86fdd88acL).toInt().toShort()
                        previous = state.previousChar
                        mixed = (code + charOffset).toShort().toInt()
                    }
                    // Each character is the previous one plus mixed XOR charMask; for example,
                    // previous 'a' (97) with mixed 3 and charMask 0 gives 'd' (100).
                    state.currentChar = (previous.code + (mixed xor charMask.toInt())).toChar()
                    builder.append(state.currentChar)
                    state.previousChar = state.currentChar
                    state.position++
                }
            }
            return builder.toString()
        }
    }
}
