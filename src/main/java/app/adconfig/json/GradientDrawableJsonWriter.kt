package app.adconfig.json

import org.json.JSONArray
import org.json.JSONObject

/** Writes the keys GradientParser reads; a null orientation or colour list drops its key. */
object GradientDrawableJsonWriter {
    fun write(model: GradientDrawableModel?): JSONObject? {
        if (model == null) return null
        return JSONObject()
            .put("orientation", model.orientation?.rawValue)
            .put("colors", model.colors?.let { JSONArray(it) })
    }
}
