package com.zendevia.player.pager.internal.display

/** How the player screen treats the system bars: hidden with padding, hidden with content behind them, or left alone. */
internal enum class PlayerImmersiveModeOption { FULL_SCREEN, FULL_SCREEN_IMMERSIVE, NONE }
