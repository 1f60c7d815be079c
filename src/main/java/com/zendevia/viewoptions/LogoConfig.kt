package com.zendevia.viewoptions

/** The logo shown in the player: none, or a creator / aggregator channel logo that may be clickable. */
sealed class LogoConfig(val showLogo: Boolean) {
    object NoLogo : LogoConfig(false)

    sealed class Logo(val encodedId: String, val isClickable: Boolean) : LogoConfig(true) {
        class CreatorLogo(encodedId: String, isClickable: Boolean = true) : Logo(encodedId, isClickable)

        class AggregatorLogo(encodedId: String, isClickable: Boolean = true) : Logo(encodedId, isClickable)
    }
}
