package app.telemetry

object CssUrlParser {
    data class ParsedUrl(
        val value: String,
        val startIndex: Int,
        val endIndex: Int,
    ) {
        override fun toString(): String =
            "URL(value=$value, startIndex=$startIndex, endIndex=$endIndex)"
    }

    /**
     * Returns the text between [prefix] and the next [suffix] found from [count] on,
     * without a surrounding `url(...)` and without a leading quote, or null if there is none.
     */
    fun findUrl(
        count: Int,
        url: String,
        prefix: String,
        suffix: String,
    ): ParsedUrl? {
        // Matching is case-sensitive, and the suffix is searched only after the prefix, so the two
        // never overlap.
        val start = url.indexOf(prefix, count, false).takeIf { it != -1 } ?: return null
        val end = url.indexOf(suffix, start + prefix.length, false).takeIf { it != -1 } ?: return null

        var startIdx = start + prefix.length
        var endIdx = end

        if (url.startsWith("url(", startIdx)) {
            // A value wrapped in url( must end with ')' right before the suffix, or nothing is
            // returned.
            if (!url.startsWith(")", endIdx - 1)) return null
            startIdx += 4
            endIdx -= 1
        }

        // Only the opening quote is checked; the last character is dropped as its pair. For prefix
        // "a=", suffix ";" and "a=url('x');", the indices become 7..8, giving "x".
        if (url.startsWith("\"", startIdx) || url.startsWith("\'", startIdx)) {
            startIdx += 1
            endIdx -= 1
        }

        // An empty or inverted range, as from "url()", yields null.
        return if (startIdx < endIdx) {
            ParsedUrl(url.substring(startIdx, endIdx), startIdx, endIdx)
        } else null
    }
}
