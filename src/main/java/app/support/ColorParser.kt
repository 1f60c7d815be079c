/*
 * Parses color strings into ARGB ints: "0x"/"0X" hex goes through Long.decode, and everything else
 * goes through Color.parseColor. When argbEnabled is set, a trailing alpha byte is moved to the
 * front first. withAlpha keeps the RGB bits of the parsed color and replaces its alpha.
 */
package app.support

import android.graphics.Color

object ColorParser {
	private var argbEnabled = false

	fun setArgbEnabled(enabled: Boolean) {
		argbEnabled = enabled
	}

	fun parseColor(colorValue: String): Int {
		return when {
			colorValue.startsWith("0x") || colorValue.startsWith("0X") -> parseAlphaFirstHex(colorValue)
			else -> parseAlphaFirstColor(colorValue)
		}
	}

	fun withAlpha(alpha: Double, colorValue: String): Int {
		val argb = parseColor(colorValue) and 0x00FFFFFF
		// Alpha 0.5 gives 127 after truncation. Inputs outside 0..1 are clamped to 0 or 255.
		val alphaInt = (alpha * 255).toInt()

		return (alphaInt.coerceIn(0, 255) shl 24) or argb
	}

	private fun parseAlphaFirstColor(colorValue: String): Int {
		if (argbEnabled && colorValue.length == 9) {
			// Moves the last two hex digits after '#': "#11223344" becomes "#44112233".
			val rgbaColor = colorValue.substring(0, 1) +
					colorValue.substring(7) +
					colorValue.substring(1, 7)
			return Color.parseColor(rgbaColor)
		}

		return Color.parseColor(colorValue)
	}

	private fun parseAlphaFirstHex(colorValue: String): Int {
		if (argbEnabled && colorValue.length == 10) {
			val rgbaValue = colorValue.substring(0, 2) +
					colorValue.substring(8) +
					colorValue.substring(2, 8)
			return java.lang.Long.decode(rgbaValue).toInt()
		}

		return java.lang.Long.decode(colorValue).toInt()
	}

}
