package com.zendevia.gql

/**
 * Used to wrap a [GqlMutation] with a [name]
 * todo: maybe use the name from the gqlMutation class instead of passing it in as an argument?
 */
data class GqlMutationWrapper(
    val name: String,
    val mutation: GqlMutation,
    var isInterchangeable: Boolean = false
) {
    /**
     * Formats the mutation in full with the generic syntax for
     *
     * "someMutation(parameters) {
     *   someField {
     *
     *   }
     * }
     */
    internal fun createMutation(): String {
        val typename = if (this.isInterchangeable) "__typename " else ""
        return if (name.isEmpty()) "" else """
            $name${mutation.createMutationParameters()} {
                $typename
                ${mutation.fields.joinToString("\n") { it.createQueryString() }}
            }
        """.trimIndent()
    }
}
