/*
 * Colours as unparsed strings and an optional shape for a button.
 */
package app.adconfig.json

data class ButtonSetting(
    val backgroundColor: String? = null,
    val textColor: String? = null,
    val dividingLineColor: String? = null,
    val shape: ButtonShape? = null,
)
