/*
 * Produces a device parameter from one secure setting, whose key is built at run time by the
 * companion's decode routine and read through the injected Settings. A value that is present is
 * split into a list of non-blank entries, and a null value becomes a NULL_OR_BLANK failure. decode
 * reads the key, flags and table that initTables assigns, so initTables has to run first; the
 * companion's init block calls it before building IDENTIFIER.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.settings.secure

import android.app.Application
import android.graphics.drawable.Drawable
import android.view.View

import atd.decoding.IndexedDecodeState

import com.adyen.threeds2.internal.api.Request
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.SecureSettings
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.Settings
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.system.VibrateOn
import com.adyen.threeds2.internal.deviceinfo.parameter.wifi.Is6GhzBandSupported

/*
 * Reads the enabled accessibility services from the secure settings as a list.
 */
class EnabledAccessibilityServices(
    application: Application,
    private val settings: Settings = SecureSettings(application)
) : DeviceParameter() {

    override fun getDeviceParameterResult(): DeviceParameterResult {
        // This value is not used as a literal: decode subtracts it from each char or int input
        // code to find a table position, so changing it moves every lookup.
        val offset = 127 - Drawable.resolveOpacity(0, 0)
        val enabledAccessibilityServices = settings.get(decode(null, offset, null, "").intern())

        return if (enabledAccessibilityServices != null) {
            // The value is split into entries at commas.
            val list = enabledAccessibilityServices.split(',').filter { it.isNotBlank() }
            // Pieces left by doubled or trailing commas are dropped, so "a,,b," becomes [a, b]; an
            // empty setting value gives an empty list that is still a Success.
            DeviceParameterResult.Success.StringsListValue(list)
        } else {
            // Only a null from settings reaches this branch, because an empty string takes the
            // success path above.
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        }
    }

    companion object {
        /**
         * These fields stay at their defaults until initTables assigns them, and every decode call
         * reads them.
         */
        private var maskedKey = 0
        private var useCharInput = false
        private var useByteInput = false
        private var table: CharArray? = null

        @JvmField
        val IDENTIFIER: String

        init {
            initTables()
            val offset = View.resolveSize(0, 0) + 127
            IDENTIFIER = decode(null, offset, null, "").intern()
        }

        @JvmStatic
        internal fun initTables() {
            maskedKey = -386062112
            useCharInput = true
            useByteInput = true
            table = charArrayOf()
        }

        // Decodes an obfuscated string constant; the source is read in reverse order through the lookup table.
        private fun decode(codes: IntArray?, offset: Int, chars: String?, bytesSource: String?): String {
            val bytes = bytesSource?.toByteArray(charset(""))
            val charCodes = chars?.toCharArray()
            val state = IndexedDecodeState()
            var decodeTable = table
            // The table is unmasked into a fresh array on each call, so the stored table keeps its
            // masked form between calls.
            if (decodeTable != null) {
                val unmasked = CharArray(decodeTable.size)
                for (index in decodeTable.indices) {
                    unmasked[index] = Is6GhzBandSupported.unmaskChar(decodeTable[index])
                }
                decodeTable = unmasked
            }
            val key = Request.unmaskKey(maskedKey)
            // The flags choose the input: when useByteInput is set, as initTables does, only the
            // byte path at the end runs and codes and chars are ignored; otherwise useCharInput
            // chooses chars over codes.
            if (!useByteInput) {
                if (useCharInput) {
                    state.length = charCodes!!.size
                    val result = CharArray(state.length)
                    state.index = 0
                    while (state.index < state.length) {
                        // Output position i takes input element length-1-i, so the input is read
                        // back to front; that code minus offset indexes the table, and key is
                        // subtracted from the char found there.
                        result[state.index] = decodeTable!![charCodes[state.length - 1 - state.index].code - offset] - key
                        VibrateOn.advanceIndex(state, state)
                    }
                    return String(result)
                }
                state.length = codes!!.size
                val result = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    result[state.index] = decodeTable!![codes[state.length - 1 - state.index] - offset] - key
                    state.index++
                }
                return String(result)
            }
            state.length = bytes!!.size
            val result = CharArray(state.length)
            state.index = 0
            while (state.index < state.length) {
                // Unlike the char and int paths, this path adds offset to each input byte before
                // indexing the table.
                result[state.index] = decodeTable!![bytes[state.length - 1 - state.index] + offset] - key
                VibrateOn.advanceIndex(state, state)
            }
            return String(result)
        }
    }
}
