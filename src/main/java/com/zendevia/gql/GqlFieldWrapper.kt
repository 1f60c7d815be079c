/*
 * Renders a named GqlField recursively into query text, calling createQueryString on each child
 * wrapper. When isInterchangeable is set, the name is prefixed with "... on " and the braces begin
 * with __typename.
 */
package com.zendevia.gql

data class GqlFieldWrapper(
    val name: String,
    val field: GqlField,
    var isInterchangeable: Boolean = false
) {
    companion object {
        private const val INTERCHANGEABLE_PREFIX = "... on "
    }

    internal fun createQueryString(): String {
        val typeName = if (isInterchangeable) {
            "__typename "
        } else ""
        val fieldInterchangeablePrefix = if (isInterchangeable) {
            INTERCHANGEABLE_PREFIX
        } else ""

        val fieldParameters = field.createFieldParameters()
        val innerFields = """
            $typeName
            ${field.fields.joinToString(separator = "\n") { it.createQueryString() }}
            ${field.mutations.createMutations()}
        """.trimIndent().trim()

        // A leaf with no children renders as just its name and parameters plus a trailing space;
        // an interchangeable node always has __typename and so always gets braces.
        val bracket = if (innerFields.isNotEmpty()) {
            "{ $innerFields }"
        } else ""



        return """
            $fieldInterchangeablePrefix$name$fieldParameters $bracket
        """.trimIndent()
    }
}
