package com.zendevia.player.pager.optionmenu.internal

/** The screen the option sheet opens on: the menu (share ...) or the subtitle language list. */
enum class OptionMenuScreenType { MENUS, SUBTITLE_DETAILS }

/** What a row of the option sheet does. */
enum class MoreOptionsType { SHARE, LIVE_CAPTION_OPTION, LANGUAGE, OFF }

/** A row of the option sheet; [language] for LANGUAGE rows, [isSelected] marks the current subtitle choice. */
data class OptionMenuSelectionItem(
    val type: MoreOptionsType,
    val language: String? = null,
    var isSelected: Boolean = false,
)
