/*
 * Holds an optional ad badge label, colors and font, each defaulting to null.
 */
package app.adconfig.json

import model.enums.AdBadgeLabel

data class AdBadgeConfigModel(
    val badgeTextType: AdBadgeLabel?=null,
    val backgroundColor: String? = null,
    val textColor: String? = null,
    val fontInfo: FontInfoModel? = null,
)
