package app.consent

import json.JsonSerializer

/**
 * The result is cached in span.metadata, so a span is encoded only once and later changes to its
 * fields are not reflected.
 */
object SpanLabelEncoder : (Span) -> String {

    private fun encode(
        type: Int,
        value: String,
    ): String {
        // Each char is XORed with 9 and the field ordinal is prefixed. For example, ordinal 0 and
        // "ab" (97, 98) give "0hk" (104, 107).
        return value.map { char ->
            val result = char.code xor 9
            Char(result)
        }.joinToString(separator = "")
            .let { type.toString() + it }
    }

    override fun invoke(span: Span): String {
        // Returns the cached string if one is set. Otherwise the non-empty encoded fields are
        // joined with "w" and stored.
        return span.metadata ?: mapOf(
            span.label to SpanField.LABEL,
            span.durationMs to SpanField.DURATION_MS,
            null to SpanField.METADATA
        ).map { (value, type) ->
            when (type) {
                SpanField.LABEL,
                SpanField.DURATION_MS,
                -> encode(
                    type = type.ordinal,
                    value = value.toString()
                )
                SpanField.METADATA -> {
                    value?.let {
                        encode(
                            type = type.ordinal,
                            value = JsonSerializer().toJson(it as SpanExtras)
                        )
                    }.orEmpty()
                }
            }
        }.filter { it.isNotEmpty() }
            .joinToString(separator = "w")
            .also { span.metadata = it }
    }
}
