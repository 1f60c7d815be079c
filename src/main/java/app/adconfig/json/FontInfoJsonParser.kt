package app.adconfig.json

import model.enums.FontType
import org.json.JSONObject

/** Reads "androidFontInfo": a missing key leaves its field null, a blank typeface name counts as absent. */
object FontInfoJsonParser {
    fun parse(json: JSONObject?): FontInfoModel? {
        if (json == null) return null
        val isCustom = if (json.has("isCustom")) json.optBoolean("isCustom") else null
        val typefaceName = if (json.has("typefaceName")) json.optString("typefaceName") else null
        return FontInfoModel(isCustom, if (typefaceName.isNullOrBlank()) null else FontType.fromRawValue(typefaceName))
    }
}

/** Writes the keys FontInfoJsonParser reads; null fields drop their keys. */
object FontInfoJsonWriter {
    fun write(model: FontInfoModel?): JSONObject? {
        if (model == null) return null
        return JSONObject().put("isCustom", model.isCustom).put("typefaceName", FontType.toRawValue(model.typefaceName))
    }
}
