/*
 * Builds a StringValue from value and label strings. This is the value type that
 * AttributesDsl.putAllCustomAttributes stores under String keys.
 */
package app.urls

class StringValueDsl private constructor(
        private val builder: StringValue.Builder
) {
    companion object {
        fun create(builder: StringValue.Builder): StringValueDsl = StringValueDsl(builder)
    }

    fun build(): StringValue {
        return builder.build()
    }
    fun setValue(value: String) {
        builder.value = value
    }
    fun setLabel(value: String) {
        builder.label = value
    }
}
