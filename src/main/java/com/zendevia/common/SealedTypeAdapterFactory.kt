/*
 * Gson TypeAdapterFactory for one sealed hierarchy, built through of. On write, the value goes
 * through Gson's delegate adapter for its runtime subclass, and a string field named typeFieldName
 * with the subclass's simple name is added. On read, that field is removed and its lowercased
 * value is mapped to a subclass. An object subclass returns its instance, and any other subclass
 * decodes the remaining fields with its delegate. For types outside the hierarchy, create returns
 * null so Gson tries other factories.
 */
package com.zendevia.common

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import kotlin.reflect.KClass

/**
 * Serializes subclasses of a sealed class, storing the lowercase-matched simple name
 * of the subclass in the field [typeFieldName].
 */
class SealedTypeAdapterFactory<T : Any> private constructor(
    private val baseType: KClass<*>,
    private val unknownType: KClass<T>?,
    private val typeFieldName: String
) : TypeAdapterFactory {

    private val subclasses: List<KClass<*>> = baseType.sealedSubclasses
    private val nameToSubclass: Map<String, KClass<T>>

    init {
        // Keys are lowercased simple names. If two subclasses differ only by case, associateBy
        // keeps the later one. For a non-sealed base, sealedSubclasses is empty, so the map is
        // empty and require then throws IllegalArgumentException.
        nameToSubclass = subclasses.associateBy {
            it.simpleName!!.lowercase()
        } as Map<String, KClass<T>>
        require(baseType.isSealed) { "$baseType is not a sealed class" }
    }

    @Suppress("unchecked_cast")
    override fun <R> create(gson: Gson, type: TypeToken<R>?): TypeAdapter<R>? {
        if (type == null || subclasses.isEmpty()) {
            return null
        }

        // Matches when the requested type is the base or any single subclass, since
        // A.isAssignableFrom(A) holds. Values requested as a subclass therefore also get the type
        // field.
        if (subclasses.any {
                type.rawType.isAssignableFrom(it.java)
            }) {
            val elementTypeAdapter: TypeAdapter<JsonElement> =
                gson.getAdapter(JsonElement::class.java)
            // Passing this to getDelegateAdapter skips this factory, so each subclass is handled
            // by Gson's other adapters and does not recurse back here.
            val subclassToDelegate: Map<KClass<*>, TypeAdapter<*>> =
                subclasses.associateWith {
                    gson.getDelegateAdapter(
                        this,
                        TypeToken.get(
                            it.java
                        )
                    )
                }
            return object : TypeAdapter<R>() {
                override fun read(reader: JsonReader): R {
                    val jsonElement: JsonElement = elementTypeAdapter.read(reader)
                    if (jsonElement.isJsonNull) {
                        return null as R
                    }
                    // remove() changes the parsed tree, so the label does not reach the subclass
                    // delegate. A JSON value that is not an object makes asJsonObject throw.
                    val labelJsonElement: JsonElement = jsonElement
                        .asJsonObject
                        .remove(typeFieldName)
                        ?: throw JsonParseException(
                            "cannot deserialize $baseType because it does not define a field named $typeFieldName"
                        )

                    val typeName: String = labelJsonElement.asString
                    // "Circle" and "CIRCLE" both look up "circle". An unmatched name falls back to
                    // unknownType, and without one it throws.
                    val subclass: KClass<T> = nameToSubclass[typeName.lowercase()]
                        ?: (unknownType
                            ?: throw JsonParseException("cannot find $typeName subclass of $baseType"))
                    val objectInstance = subclass.objectInstance
                    val adapter: TypeAdapter<R>
                    adapter = if (objectInstance == null) {
                        subclassToDelegate[subclass]!! as TypeAdapter<R>
                    } else {
                        return objectInstance as R
                    }
                    return adapter.fromJsonTree(jsonElement)
                }

                override fun write(writer: JsonWriter, value: R) {
                    if (value == null) {
                        writer.nullValue()
                        return
                    }
                    // The delegate is picked by exact runtime class. The name is written as is and
                    // lowercased only on read, so "Circle" round-trips.
                    val subclass: KClass<*> = value!!::class
                    val name = subclass.simpleName!!
                    val adapter: TypeAdapter<R> =
                        subclassToDelegate[subclass] as TypeAdapter<R>
                    val jsonObject = adapter.toJsonTree(value).asJsonObject
                    if (jsonObject.has(typeFieldName)) {
                        throw JsonParseException(
                            "cannot serialize $name because it already defines a field named $typeFieldName"
                        )
                    }

                    // Copying into a fresh object puts the type field first in the output,
                    // followed by the delegate's fields in their order.
                    val clone = JsonObject()
                    clone.add(typeFieldName, JsonPrimitive(name))
                    jsonObject.entrySet().forEach { clone.add(it.key, it.value) }

                    elementTypeAdapter.write(writer, clone)
                }
            }
        }
        return null
    }

    companion object {
        fun <T> of(
            baseType: KClass<*>,
            unknownType: KClass<T>?,
            typeFieldName: String
        ): SealedTypeAdapterFactory<T> where T : Any =
            SealedTypeAdapterFactory(baseType, unknownType, typeFieldName)
    }
}
