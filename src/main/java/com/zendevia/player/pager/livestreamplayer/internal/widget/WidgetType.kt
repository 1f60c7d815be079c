package com.zendevia.player.pager.livestreamplayer.internal.widget

/** The widget a host-app callback comes from. */
enum class WidgetType { GIVEAWAY, TRIVIA_GIVEAWAY }
