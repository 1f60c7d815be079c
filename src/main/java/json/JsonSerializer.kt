package json

import app.consent.SpanExtras
import com.google.gson.Gson

/** Writes a span's extra values as JSON. */
class JsonSerializer {
    fun toJson(extras: SpanExtras): String = Gson().toJson(extras)
}
