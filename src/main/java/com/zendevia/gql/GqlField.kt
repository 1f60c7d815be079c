/*
 * A node in the request tree, holding its own parameters plus ordered child fields and mutations,
 * each wrapped with the name it renders under. field builds a child, runs the lambda on it and
 * then appends it, so nested calls fill the child first. union flags everything added during its
 * lambda as interchangeable. GqlFieldWrapper does the rendering by reading these lists and
 * createFieldParameters.
 */
package com.zendevia.gql

class GqlField(
    val parameters: List<GqlParameterType> = emptyList()
) {
    var fields = mutableListOf<GqlFieldWrapper>()
    var mutations = mutableListOf<GqlMutationWrapper>()

    fun field(
        name: String,
        parameters: List<GqlParameterType> = emptyList(),
        createField: (GqlField.() -> Unit) = {}
    ): GqlField {
        // The child is returned so the caller can keep adding to it.
        val field = GqlFieldWrapper(name, GqlField(parameters), isInterchangeable = false)
        field.field.createField()
        fields.add(field)
        return field.field
    }

    fun field(
        name: String,
        createField: (GqlField.() -> Unit) = {}
    ): GqlField {
        val field = GqlFieldWrapper(name, GqlField(), isInterchangeable = false)
        field.field.createField()
        fields.add(field)
        return field.field
    }

    /**
     * The same GqlField instance is stored, so one fragment added under several names shares later
     * changes.
     */
    fun fragment(name: String, fragment: GqlField) {
        fields.add(GqlFieldWrapper(name, fragment, isInterchangeable = false))
    }

    /**
     * Runs against this node, so included fields become direct children with no extra level.
     */
    fun includeIf(condition: Boolean, include: (GqlField.() -> Unit)) {
        if (condition.not()) return

        include.invoke(this)
    }

    fun union(gFragmentLambda: (GqlField.() -> Unit)) {
        // Items are only appended, so dropping the old count leaves just the lambda's additions:
        // with 2 fields before and 3 added, drop(2) flags those 3.
        val fieldsBefore = fields.size
        val mutationsBefore = mutations.size
        gFragmentLambda.invoke(this)
        // Only direct children are flagged; their own nested fields stay as they are.
        fields.drop(fieldsBefore).forEach { it.isInterchangeable = true }
        mutations.drop(mutationsBefore).forEach { it.isInterchangeable = true }
    }

    fun mutation(
        name: String,
        parameters: List<GqlParameterType> = emptyList(),
        funcDefinition: (GqlMutation.() -> Unit)
    ) {
        // toMutableList gives the mutation its own copy, separate from the caller's list.
        val mutationWrapper = GqlMutationWrapper(
            name = name,
            mutation = GqlMutation(parameters.toMutableList()),
            isInterchangeable = false
        )
        mutationWrapper.mutation.funcDefinition()
        mutations.add(mutationWrapper)
    }

    /**
     * No parameters means no "()"; two parameters render as "(a, b)" from their string forms.
     */
    internal fun createFieldParameters(): String {
        if (parameters.isEmpty()) return ""

        return "(${this.parameters.joinToString(separator = ", ")})"
    }
}
