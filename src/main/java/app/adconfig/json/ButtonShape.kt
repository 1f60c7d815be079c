package app.adconfig.json

enum class ButtonShape(val rawValue: String) {
    ROUND_RECTANGLE("roundRectangle"),
    OVAL("oval");

    companion object {
        // Null maps to null; an unknown value throws NoSuchElementException.
        fun fromValue(value: String?): ButtonShape? {
            value ?: return null
            return values().first { it.rawValue == value }
        }

        fun toValue(value: ButtonShape?): String? = value?.rawValue
    }
}
