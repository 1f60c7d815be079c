package app.consent

import java.util.Locale

object StringCaseUtils {
    /**
     * Locale.ROOT keeps the result independent of the device language, for example Turkish dotted
     * I.
     */
    fun toLowerIf(input: String, skipLowercase: Boolean): String =
        if (skipLowercase) input else input.lowercase(Locale.ROOT)
}
