/*
 * Models GraphQL arguments as typed key/value pairs whose toString renders them as argument text.
 * Numbers and booleans use the base rendering, String quotes and escapes its value, Enum prints
 * the constant name, and the list and map forms build bracketed literals through the helpers at
 * the end.
 */
package com.zendevia.gql

sealed class GqlParameterType(val key: kotlin.String, val value: Any) {

    class Int(name: kotlin.String, value: kotlin.Int) : GqlParameterType(name, value)
    class Float(name: kotlin.String, value: kotlin.Float) : GqlParameterType(name, value)
    class Double(name: kotlin.String, value: kotlin.Double) : GqlParameterType(name, value)

    class String(name: kotlin.String, value: kotlin.String) : GqlParameterType(name, value) {
        /**
         * Backslashes are escaped before quotes, so a value a"b prints as "a\"b" and cannot end
         * the literal early.
         */
        override fun toString(): kotlin.String = "$key: ${quoted(value.toString())}"
    }

    class Boolean(name: kotlin.String, value: kotlin.Boolean) : GqlParameterType(name, value)

    // e.g. key: [val1,"val2",3]
    class ListParam(name: kotlin.String, value: List<*>) :
        GqlParameterType(name, value) {
        internal val listKey = name
        internal val listValue = value
        override fun toString(): kotlin.String {
            // For example, ListParam("ids", listOf(1, "x")) renders ids: [1,"x"].
            return "$listKey: ${parameterStringFrom(listValue)}"
        }
    }

    class Enum(name: kotlin.String, value: kotlin.Enum<*>) : GqlParameterType(name, value) {
        private val enumVal = value
        override fun toString(): kotlin.String = "$key: ${enumVal.name}"
    }

    // e.g. key: [{key: "MyEnum", value:[myEnumVal1, myEnumVal2, 123]}]
    class MapParam(key: kotlin.String, private val listValue: List<ListParam>) :
        GqlParameterType(key, listValue) {

        override fun toString(): kotlin.String {
            // Each inner ListParam becomes a {key, value} object, so ListParam("e", listOf(1, 2))
            // inside MapParam("m", ...) gives m: [{key: "e", value: [1,2]}].
            return "$key: [${listValue.joinToString(",") { parameterStringFrom(it.listKey, it.listValue) }}]"
        }
    }

    /**
     * Int, Float, Double and Boolean use this rendering, so their value appears unquoted.
     */
    override fun toString(): kotlin.String = "$key: $value"

    /** A GraphQL string literal: the text in quotes, its backslashes and quotes escaped. */
    protected fun quoted(text: kotlin.String): kotlin.String =
        "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\""

    // Strings are quoted, every other value is printed as is
    fun <T : List<*>> parameterStringFrom(value: T): kotlin.String =
        "[${value.joinToString(",") { if (it is kotlin.String) quoted(it) else "$it" }}]"

    fun <T> parameterStringFrom(key: kotlin.String, value: List<T>): kotlin.String =
        "{key: \"$key\", value: [${value.joinToString(",") { if (it is kotlin.String) quoted(it) else "$it" }}]}"
}
