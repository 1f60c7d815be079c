package com.zendevia.gql

/**
 * Represents a top level schema mutation.
 *
 * Usage examples
 *
 * mutationName(someMutationParameters...) {
 *   fieldName(someFieldParameters...) {
 *     ... some nested fields
 *     otherField {
 *       otherNestedField
 *     }
 *   }
 * }
 */
data class GqlMutation(val parameters: List<GqlParameterType>) {
    val fields = mutableListOf<GqlFieldWrapper>()

    /**
     * Adds a field to the [fields] to be printed out at query creation.
     * @param name the field name
     * @param parameters optional list of parameters to print in query
     * @param createField the sub fields of the field. Can also add nested parameters and arguments.
     */
    fun field(name: String, parameters: List<GqlParameterType> = emptyList(), createField: GqlField.() -> Unit = {}): GqlField {
        val field = GqlField(parameters)
        val wrapper = GqlFieldWrapper(name, field)
        field.createField()
        fields.add(wrapper)
        return field
    }

    fun field(name: String, createField: GqlField.() -> Unit = {}): GqlField {
        val field = GqlField()
        val wrapper = GqlFieldWrapper(name, field)
        field.createField()
        fields.add(wrapper)
        return field
    }

    /**
     * Formats the operation parameters into the query parameters syntax. (...something(parameterKey: "")
     */
    internal fun createMutationParameters() = if (this.parameters.isEmpty()) "" else "(${this.parameters.joinToString(", ") { it.toString() }})"


    fun fragment(name: String, fragment: GqlField) {
        val wrapper = GqlFieldWrapper(name, fragment)
        fields.add(wrapper)
    }

    /**
     * Adds nothing if [condition] is false
     * Adds the [GqlMutation] provided in the [include] callback otherwise
     */
    fun includeIf(condition: Boolean, include: GqlMutation.() -> Unit) {
        if (condition) this.include()
    }

    /**
     * Adds the union fields to this same [GqlMutation] and marks
     * all of its fields as interchangeable to generate proper queries
     */
    fun union(gFragmentLambda: GqlMutation.() -> Unit) {
        this.gFragmentLambda()
        this.fields.forEach { it.isInterchangeable = true }
    }
}
