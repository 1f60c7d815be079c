/*
 * Builds a GraphQL-style query string from a small builder DSL. A GqlQuery keeps two ordered
 * lists: mutation wrappers, added by mutation, and field wrappers, added by field or fragment.
 * Each builder method runs the caller's lambda on the new field or mutation and then appends its
 * wrapper. makeQueryString renders the name and braces around all mutations and then all fields,
 * and squeezes the result onto one line. includeIf and union run a lambda against this same query,
 * and union marks whatever that lambda appended as interchangeable.
 */
package com.zendevia.gql

class GqlQuery(
    private val name: String,
) {

    var mutations: MutableList<GqlMutationWrapper> = mutableListOf()
    var fields: MutableList<GqlFieldWrapper> = mutableListOf()

    fun field(
        name: String,
        parameters: List<GqlParameterType> = emptyList(),
        createField: GqlField.() -> Unit = {},
    ): GqlField {
        val field = GqlField(parameters)
        val wrapper = GqlFieldWrapper(name, field)
        createField(field)
        this.fields.add(wrapper)
        return field
    }

    fun field(
        name: String,
        createField: GqlField.() -> Unit = {},
    ): GqlField {
        val field = GqlField()
        val wrapper = GqlFieldWrapper(name, field)
        createField(field)
        this.fields.add(wrapper)
        return field
    }

    private fun createFields(): String {
        if (fields.isEmpty()) {
            return ""
        }

        // Each wrapper renders itself, one per line, in insertion order. The newlines become
        // single spaces later in makeQueryString.
        return """
            ${
                fields.joinToString(separator = "\n") { it.createQueryString() }
            }
        """.trimIndent()
    }

    fun fragment(
        name: String,
        fragment: GqlField,
    ) {
        val wrapper = GqlFieldWrapper(
            name = name,
            field = fragment,
        )
        // A fragment is stored as an ordinary field wrapper, so it renders in sequence with the
        // other fields.
        fields.add(wrapper)
    }

    /**
     * The block runs on this query itself, so conditional fields land in place among the others
     * rather than in a nested group.
     */
    fun includeIf(condition: Boolean, include: GqlQuery.() -> Unit) {
        if (condition) {
            include(this)
        }
    }

    /**
     * Mutations always come before fields, whatever order they were added in. With empty mutation
     * text and one field rendering as id under the name query, the result is query { id }.
     * Whitespace inside the rendered fields is collapsed too.
     */
    fun makeQueryString(): String {
        // collapse every run of whitespace into a single space
        val queryString = """
            $name {
                ${mutations.createMutations()}
                ${createFields()}
            }
        """.trimIndent()
            .replace(Regex("\\s+"), " ")

        return queryString
    }

    fun mutation(
        name: String,
        parameters: List<GqlParameterType> = emptyList(),
        funcDefinition: GqlMutation.() -> Unit,
    ) {
        // The parameters are copied into a new mutable list that belongs to this mutation.
        val mutation = GqlMutation(parameters.toMutableList())
        val wrapper = GqlMutationWrapper(
            name = name,
            mutation = mutation,
        )
        funcDefinition(mutation)
        mutations.add(wrapper)
    }

    /**
     * The fields and mutations that the lambda adds are marked interchangeable.
     */
    fun union(gFragmentLambda: GqlQuery.() -> Unit) {
        val gFragment = this
        // Sizes are taken before the lambda runs so only entries appended by it get flagged. For
        // example, with 2 fields before and 3 added, drop(2) flags exactly the last 3.
        val fieldsBefore = gFragment.fields.size
        val mutationsBefore = gFragment.mutations.size
        gFragmentLambda(gFragment)

        gFragment.fields.drop(fieldsBefore).forEach {
            it.isInterchangeable = true
        }

        gFragment.mutations.drop(mutationsBefore).forEach {
            it.isInterchangeable = true
        }
    }

}
