package com.zendevia.common.player

import com.zendevia.common.Theme

/** The livestream trailer's countdown timer: its appearance and whether it is hidden. */
class LivestreamCountDownOption private constructor(
    val theme: Theme,
    private val hidden: Boolean,
) {
    fun isHidden(): Boolean = hidden

    class Builder {
        private var theme: Theme = Theme.LIGHT
        private var hidden: Boolean = false
        fun theme(theme: Theme) = apply { this.theme = theme }
        fun isHidden(hidden: Boolean) = apply { this.hidden = hidden }
        fun build() = LivestreamCountDownOption(theme, hidden)
    }
}
