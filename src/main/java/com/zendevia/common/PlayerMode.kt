package com.zendevia.common

/** How a video fills the player: fitted inside it, or filling it (cropped). */
enum class PlayerMode { FIT_MODE, FULL_BLEED_MODE }
