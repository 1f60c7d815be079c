/*
 * Builds a non-functional pixel request whose URL is a DI-provided base URL, then the path
 * (default "trk"), a slash and the event name. Event properties are stored as one JSON string
 * under the "event_properties" key. Each put decodes that string with Gson, merges in the new
 * entries and encodes the result again. The base URL is resolved at construction, but Gson only
 * when properties are first written or read. Equality and hashing ignore properties.
 */
package com.zendevia.datatracking.internal.request

import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.concurrent.ConcurrentHashMap

internal class BasePixelEventRequest(
    override val eventName: String,
    private val path: String = "trk"
) : EventRequest,
    PixelRequest {

    override val isFunctional: Boolean = false

    /**
     * The lambda throws IllegalStateException only when the lazy value is first read, if no Gson
     * binding is found.
     */
    private val gsonLazy: SynchronizedLazyImpl<Gson> = run {
        val parametersHolder = ParametersHolder()
        SynchronizedLazyImpl({
            GlobalDiScope.provide(createKey("", Gson::class.java), parametersHolder)
                ?: throw IllegalStateException("No value found for type ${Gson::class.java}")
        }, null)
    }

    private val pixelBaseUrl: String =
        GlobalDiScope.provide(createKey("PIXEL_BASE_URL_QUALIFIER", String::class.java), ParametersHolder())
            ?: throw IllegalStateException("No value found for type ${String::class.java}")

    /**
     * For eventName "play" and the default path, the URL ends in "trk/play". No separator is
     * inserted between the base URL and the path.
     */
    override val fullUrl: String
        get() = "$pixelBaseUrl$path/$eventName"

    private val _properties = ConcurrentHashMap<String, Any>()

    override val properties: Map<String, Any>
        get() = _properties.toMap()

    internal fun putEventProperty(key: String, value: Any) {
        val eventPropertiesMap = getOrCreateEventPropertiesMap()
        // A key that is already present is overwritten, so the last value put wins.
        eventPropertiesMap[key] = value

        // The whole merged map is re-encoded on every call, so each put replaces the stored JSON
        // string.
        val eventPropertiesJson = gsonLazy.value.toJson(eventPropertiesMap)
        _properties["event_properties"] = eventPropertiesJson
    }

    internal fun putEventProperties(map: Map<String, Any>) {
        val eventPropertiesMap = getOrCreateEventPropertiesMap()
        eventPropertiesMap.putAll(map)

        val eventPropertiesJson = gsonLazy.value.toJson(eventPropertiesMap)
        _properties["event_properties"] = eventPropertiesJson
    }

    // Event properties are kept as a single JSON string under "event_properties".
    fun getOrCreateEventPropertiesMap(): MutableMap<String, Any> {
        // Numbers come back from Gson as Double. For example, an Int 3 put earlier is read back as
        // 3.0 and re-encoded as 3.0.
        return if (_properties.containsKey("event_properties")) {
            val type = object : TypeToken<MutableMap<String, Any>>() {}.type
            // The cast assumes only the put methods write this key. A stored JSON null decodes to
            // null and falls back to an empty map.
            gsonLazy.value.fromJson<MutableMap<String, Any>?>(
                _properties["event_properties"] as String,
                type
            ) ?: mutableMapOf()
        } else {
            mutableMapOf()
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BasePixelEventRequest) return false
        if (eventName != other.eventName) return false
        if (path != other.path) return false
        return isFunctional == other.isFunctional
    }

    override fun hashCode(): Int {
        var result = eventName.hashCode()
        result = 31 * result + path.hashCode()
        result = 31 * result + if (isFunctional) 1 else 0
        return result
    }

    override fun toString(): String =
        "BasePixelEventRequest(eventName=$eventName, path=$path, isFunctional=$isFunctional)"
}
