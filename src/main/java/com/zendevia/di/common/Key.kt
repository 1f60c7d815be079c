package com.zendevia.di.common

/** Identifies a binding: the bound class (carried as [T], so lookups are typed) and a qualifier ("" when none). */
class TypedKey<T>(val cls: Class<*>, val qualifier: String) {
    override fun equals(other: Any?): Boolean = other is TypedKey<*> && other.cls == cls && other.qualifier == qualifier

    override fun hashCode(): Int = 31 * cls.hashCode() + qualifier.hashCode()

    override fun toString(): String = "${cls.name}:$qualifier"
}

typealias Key = TypedKey<*>

/** Primitive classes are keyed by their boxed class, so `Boolean::class.java` and `javaObjectType` meet; a null qualifier is "". */
fun <T> createKey(qualifier: String?, cls: Class<T>): TypedKey<T> = TypedKey((cls as Class<*>).kotlin.javaObjectType, qualifier.orEmpty())

/** A value handed to a factory at request time, optionally qualified. */
class DiParameter(val value: Any?, val qualifier: String = "")

class ParametersHolder(val parameters: List<DiParameter> = emptyList()) {
    /** The first parameter with this qualifier whose value is an instance of [cls]. */
    @Suppress("UNCHECKED_CAST")
    fun <T> getOrNull(cls: Class<T>, qualifier: String): T? = parameters.firstOrNull {
        it.qualifier == qualifier && (cls as Class<*>).kotlin.javaObjectType.isInstance(it.value)
    }?.value as T?
}

/** Builds the bound value; singles cache it, factories build anew. */
interface TypeFactory<T> {
    fun build(paramsHolder: ParametersHolder): T
}

/** [createKey] with the qualifier as receiver: `"feedElementId".createKey(String::class.java)`. */
@JvmName("createKeyOf")
fun <T> String.createKey(cls: Class<T>): TypedKey<T> = createKey(this, cls)
