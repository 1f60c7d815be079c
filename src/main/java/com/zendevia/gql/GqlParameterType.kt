package com.zendevia.gql

sealed class GqlParameterType(val key: kotlin.String, val value: Any) {

    class Int(key: kotlin.String, value: kotlin.Int) : GqlParameterType(key, value)
    class Float(key: kotlin.String, value: kotlin.Float) : GqlParameterType(key, value)
    class Double(key: kotlin.String, value: kotlin.Double) : GqlParameterType(key, value)

    class String(key: kotlin.String, value: kotlin.String) : GqlParameterType(key, value) {
        override fun toString(): kotlin.String = "$key: \"$value\""
    }

    class Boolean(key: kotlin.String, value: kotlin.Boolean) : GqlParameterType(key, value)

    // e.g. key: [val1,"val2",3]
    class ListParam(internal val listKey: kotlin.String, internal val listValue: List<*>) :
        GqlParameterType(listKey, listValue) {
        override fun toString(): kotlin.String {
            return "$listKey: ${parameterStringFrom(listValue)}"
        }
    }

    class Enum(key: kotlin.String, private val enumVal: kotlin.Enum<*>) : GqlParameterType(key, enumVal) {
        override fun toString(): kotlin.String = "$key: ${enumVal.name}"
    }

    // e.g. key: [{key: "MyEnum", value:[myEnumVal1, myEnumVal2, 123]}]
    class MapParam(key: kotlin.String, private val listValue: List<ListParam>) :
        GqlParameterType(key, listValue) {

        override fun toString(): kotlin.String {
            return "$key: [${listValue.joinToString(",") { parameterStringFrom(it.listKey, it.listValue) }}]"
        }
    }

    override fun toString(): kotlin.String = "$key: $value"

    // Strings are quoted, every other value is printed as is
    fun <T : List<*>> parameterStringFrom(value: T): kotlin.String =
        "[${value.joinToString(",") { if (it is kotlin.String) "\"$it\"" else "$it" }}]"

    fun <T> parameterStringFrom(key: kotlin.String, value: List<T>): kotlin.String =
        "{key: \"$key\", value: [${value.joinToString(",") { if (it is kotlin.String) "\"$it\"" else "$it" }}]}"
}
