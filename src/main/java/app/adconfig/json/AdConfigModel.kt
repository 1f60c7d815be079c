package app.adconfig.json

/** Ad settings: VAST attributes (null when absent, unlike an empty list), whether ads are required, fetch timeout. */
data class AdConfigModel(
    val vastAttributes: List<VastEntry>? = null,
    val requiresAds: Boolean = false,
    val adsFetchTimeout: Int? = null,
) {
    data class VastEntry(
        val name: String? = null,
        val value: String? = null,
    )
}
