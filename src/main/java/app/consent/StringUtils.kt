package app.consent

/** Null-safe text for logs and headers. */
object StringUtils {
    fun safe(value: String?): String = value ?: ""
}
