/*
 * Top-level entry points for building GraphQL-style request strings. gqlQuery and gqlMutation
 * create a GqlQuery tagged with the "query" or "mutation" keyword and run the builder lambda on it
 * as receiver. gqlFragment builds a standalone GqlField tree that can later be attached by name
 * through GqlField.fragment. toParam turns a name and a value into a GqlParameterType, choosing
 * the subtype from the value's static type. createMutations renders mutation wrappers for nesting
 * inside a field's braces.
 */
package com.zendevia.gql

private const val MUTATION = "mutation"
private const val QUERY = "query"

/**
 * Keeps call order, ready to pass as a field or mutation parameter list.
 */
fun gqlParamOf(vararg gqlParameterType: GqlParameterType): List<GqlParameterType> {
    return gqlParameterType.toList()
}

fun gqlQuery(gQueryLambda: (GqlQuery.() -> Unit)): GqlQuery {
    return GqlQuery(QUERY).apply(gQueryLambda)
}

fun gqlMutation(gMutationLambda: (GqlQuery.() -> Unit)): GqlQuery {
    return GqlQuery(MUTATION).apply(gMutationLambda)
}

/**
 * The fragment has no parameters of its own and gets its name only when attached.
 */
fun gqlFragment(gFragmentLambda: (GqlField.() -> Unit)): GqlField {
    return GqlField().apply(gFragmentLambda)
}

/**
 * An empty list gives "" so the caller's trimmed inner text gains no blank line; otherwise each
 * createMutation result goes on its own line.
 */
internal fun List<GqlMutationWrapper>.createMutations(): String {
    if (this.isEmpty()) return ""

    return """
            ${this.joinToString(separator = "\n") { it.createMutation() }}
    """.trimIndent()
}

/**
 * Dispatch uses the compile-time type B, not the runtime class: "age" toParam 3 gives an Int
 * parameter, but a value typed as Any reaches the else branch and throws.
 */
inline infix fun <reified B> String.toParam(that: B): GqlParameterType {
    return when (B::class) {
        String::class -> GqlParameterType.String(
            name = this,
            value = that as String
        )
        Double::class -> GqlParameterType.Double(
            name = this,
            value = that as Double
        )
        Double::class -> GqlParameterType.Double(
            name = this,
            value = that as Double
        )
        Float::class -> GqlParameterType.Float(
            name = this,
            value = that as Float
        )
        Float::class -> GqlParameterType.Float(
            name = this,
            value = that as Float
        )
        Int::class -> GqlParameterType.Int(
            name = this,
            value = that as Int
        )
        Int::class -> GqlParameterType.Int(
            name = this,
            value = that as Int
        )
        Boolean::class -> GqlParameterType.Boolean(
            name = this,
            value = that as Boolean
        )
        Boolean::class -> GqlParameterType.Boolean(
            name = this,
            value = that as Boolean
        )
        // Matches only when B is declared as List; a value typed ArrayList falls through to the
        // error.
        List::class -> GqlParameterType.ListParam(
            name = this,
            value = that as List<*>
        )
        Enum::class -> GqlParameterType.String(
            name = this,
            value = that.toString()
        )
        else -> {
            // Concrete enum types arrive here because their class is not Enum::class itself.
            if (B::class.java.isEnum) {
                GqlParameterType.Enum(
                    name = this,
                    value = that as Enum<*>
                )
            } else if (B::class == Map::class) {
                GqlParameterType.MapParam(this, (that as Map<String, List<*>>)
                    .map { entry -> GqlParameterType.ListParam(name = entry.key, value = entry.value) })
            } else {
                error("${B::class.java} is not supported by GqlDSL yet.")
            }
        }
    }
}
