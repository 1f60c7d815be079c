package com.zendevia.common

/***
 * Helper to check if values have a match to any of the filter entries, supports asterisk notation
 */
internal class AsteriskNotationFilterMatcher {
    /**
     * Each asterisk becomes ".*", so "feed*" matches "feed_home"; the whole text must match one
     * alternative.
     */
    private fun buildRegexFromPatterns(filters: List<String>): Regex {

        val regexString = filters.joinToString("|") { filter ->
            filter.split("*").joinToString(".*") { part -> Regex.escape(part) }
        }

        return Regex(regexString)
    }

    fun matches(
        text: String,
        patterns: List<String>
    ): Boolean {
        // Exact matches return early without building a regex.
        for (filter in patterns)
            if (filter == text)
                return true

        return buildRegexFromPatterns(patterns).matches(text)
    }
}
