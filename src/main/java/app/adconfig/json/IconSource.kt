package app.adconfig.json

/** A drawable looked up by name and an optional tint colour string. */
data class IconSource(
    val imageName: String? = null,
    val tintColor: String? = null,
)
