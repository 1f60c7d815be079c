/*
 * Holds a fixed set of display and playback flags plus an ImmersiveParam, and is created only
 * through its nested Builder because the constructor is private. The Builder starts every field
 * from the companion defaults and lets callers override any of them through chainable setters. On
 * build() it copies its current values into a new instance. All properties are read-only, so
 * changing a setting means building another instance.
 */
package com.zendevia.viewoptions

/**
 * The properties are declared nullable, but build() always passes non-null Booleans, so flags read
 * from a built instance are never null.
 */
class ValsaRaOption private constructor(
    val showFullScreenIcon: Boolean?,
    val enableAutoPlay: Boolean?,
    val enableAutoPause: Boolean?,
    val usedOnJetpackCompose: Boolean?,
    val isSmallSizeInCompact: Boolean?,
    val handleAppearanceManually: Boolean?,
    val immersiveParam: ImmersiveParam
) {

    companion object {
        const val DEFAULT_IS_SHOW_FULL_SCREEN_ICON: Boolean = true
        const val DEFAULT_STORY_BLOCK_OPTION_ENABLE_AUTO_PLAY: Boolean = true
        const val DEFAULT_STORY_BLOCK_ENABLE_AUTO_PAUSE: Boolean = false
        const val DEFAULT_USED_ON_JETPACK_COMPOSER: Boolean = false
        const val DEFAULT_IS_SMALL_SIZE_IN_COMPACT: Boolean = false
        const val DEFAULT_HANDLE_APPEARANCE_MANUALLY: Boolean = false
        /**
         * This is a single shared instance: every Builder that never gets setImmersiveParam()
         * hands this same object to each instance it builds.
         */
        val DEFAULT_IMMERSIVE_PARAM: ImmersiveParam = ImmersiveParam(0)
    }
    
    /**
     * Each setter assigns one field and returns this builder, so calls chain. Calling a setter
     * twice keeps the last value.
     */
    class Builder {
        private var showFullScreenIcon: Boolean = DEFAULT_IS_SHOW_FULL_SCREEN_ICON
        private var enableAutoPlay: Boolean = DEFAULT_STORY_BLOCK_OPTION_ENABLE_AUTO_PLAY
        private var enableAutoPause: Boolean = DEFAULT_STORY_BLOCK_ENABLE_AUTO_PAUSE
        private var usedOnJetpackCompose: Boolean = DEFAULT_USED_ON_JETPACK_COMPOSER
        private var isSmallSizeInCompact: Boolean = DEFAULT_IS_SMALL_SIZE_IN_COMPACT
        private var handleAppearanceManually: Boolean = DEFAULT_HANDLE_APPEARANCE_MANUALLY
        private var immersiveParam: ImmersiveParam = DEFAULT_IMMERSIVE_PARAM

        fun showFullScreenIcon(showFullScreenIcon: Boolean) =
            apply { this.showFullScreenIcon = showFullScreenIcon }

        fun enableAutoPlay(enableAutoPlay: Boolean) =
            apply { this.enableAutoPlay = enableAutoPlay }

        fun enableAutoPause(enableAutoPause: Boolean) =
            apply { this.enableAutoPause = enableAutoPause }

        fun usedOnJetpackCompose(usedOnJetpackCompose: Boolean) =
            apply { this.usedOnJetpackCompose = usedOnJetpackCompose }

        fun handleAppearanceManually(handleAppearanceManually: Boolean) =
            apply { this.handleAppearanceManually = handleAppearanceManually }

        /**
         * The name differs from the field it writes, which is isSmallSizeInCompact.
         */
        fun enableSmallSizeInCompact(isSmallSize: Boolean) =
            apply { this.isSmallSizeInCompact = isSmallSize }

        fun setImmersiveParam(immersiveParam: ImmersiveParam) =
            apply { this.immersiveParam = immersiveParam }

        /**
         * The builder is not reset here, so calling build() again returns another instance with
         * the same values. Later setter calls affect only instances built after them.
         */
        fun build(): ValsaRaOption {
            return ValsaRaOption(
                showFullScreenIcon = showFullScreenIcon,
                enableAutoPlay = enableAutoPlay,
                enableAutoPause = enableAutoPause,
                usedOnJetpackCompose = usedOnJetpackCompose,
                isSmallSizeInCompact = isSmallSizeInCompact,
                handleAppearanceManually = handleAppearanceManually,
                immersiveParam = immersiveParam
            )
        }
    }
}
