/*
 * Builds a GradientDrawableModel from a JSON object, mapping the orientation string to
 * GradientOrientation and copying the colors array as a string list.
 */
package app.adconfig.json

import model.enums.GradientOrientation
import org.json.JSONArray
import org.json.JSONObject

object GradientParser {
    private fun parseStrings(array: JSONArray?): List<String>? {
        if (array == null) return null
        return List(array.length()) { i -> array.getString(i) }
    }

    fun parse(json: JSONObject?): GradientDrawableModel? {
        if (json == null) return null
        val orientation = if (json.has("orientation")) json.optString("orientation") else null
        // An absent or non-array colors value becomes null, while an empty array gives an empty
        // list.
        val colors = parseStrings(if (json.has("colors")) json.optJSONArray("colors") else null)
        
        return GradientDrawableModel(
            orientation = if (orientation.isNullOrBlank()) null else GradientOrientation.fromRawValue(orientation),
            colors = colors
        )
    }
}
