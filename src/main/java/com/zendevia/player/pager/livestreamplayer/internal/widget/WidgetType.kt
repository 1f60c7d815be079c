package com.zendevia.player.pager.livestreamplayer.internal.widget

/** The widget whose terms and conditions link was tapped (Livestream.OnGiveawayTermsAndConditionsClickListener). */
enum class WidgetType { GIVEAWAY, TRIVIA_GIVEAWAY }
