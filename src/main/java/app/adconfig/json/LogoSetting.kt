package app.adconfig.json

import model.enums.LogoType

/** The player logo: its kind, the encoded id it shows and whether it can be clicked. */
data class LogoSetting(
    val option: LogoType? = null,
    val encodedId: String? = null,
    val isClickable: Boolean? = null,
)
