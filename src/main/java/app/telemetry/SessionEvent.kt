package app.telemetry

import app.event.Event
import org.json.JSONObject

/** An analytics event of the SDK: its type name and attributes, sent to the collector as one JSON object. */
open class SessionEvent(builder: Builder) : Event(builder) {
    val name: String = builder.name
    private val attributes: JSONObject = builder.attributes

    override fun dispatch() = Unit

    open fun toJson(): JSONObject = JSONObject(attributes.toString()).put("type", name).put("time", timestamp)

    open class Builder(type: Int) : Event.Builder(type) {
        var flag: Boolean = false
        var name: String = ""
        var attributes = JSONObject()

        override fun build(): Event = SessionEvent(this)
    }
}

/** A screen view: the screen's name, path and custom variables. */
class ScreenEventSource(builder: ScreenEventSink) : SessionEvent(builder) {
    val screenName: String? = builder.screenName
    val path: String? = builder.path
    val properties: List<CustomVar>? = builder.properties
    val isSystemScreen: Boolean = builder.isSystemScreen

    override fun toJson(): JSONObject = super.toJson().put("name", screenName).put("path", path)
        .put("customVars", org.json.JSONArray(properties.orEmpty().map { JSONObject().put("index", it.index).put("key", it.key).put("value", it.value) }))

    class ScreenEventSink : SessionEvent.Builder(EventBuilderFactory.SCREEN_VIEW) {
        var flagEnabled: Boolean = false
        var screenName: String? = null
        var path: String? = null
        var properties: List<CustomVar>? = null
        var isSystemScreen: Boolean = false

        init {
            name = "screen_view"
        }

        override fun build(): Event = ScreenEventSource(this)
    }
}

/** Makes the builder of each event type: screen views, and the SDK's other events (type -2). */
class EventBuilderFactory {
    fun create(type: Int): Event.Builder = if (type == SCREEN_VIEW) ScreenEventSource.ScreenEventSink() else SessionEvent.Builder(type)

    companion object {
        const val SCREEN_VIEW = 1

        @JvmStatic
        fun newBuilder(factory: EventBuilderFactory, type: Int): Event.Builder? = factory.create(type)
    }
}
