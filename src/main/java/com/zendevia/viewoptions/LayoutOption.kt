/*
 * Holds layout settings as nullable values and can only be created through the nested Builder,
 * because the constructor is private. Each setter stores its argument and returns the same
 * Builder, so calls chain, and the last call for a field wins. Build copies every stored value
 * unchanged, and a null field means the value was never set. Build does not substitute the
 * companion defaults.
 */
package com.zendevia.viewoptions

import android.content.Context
import com.zendevia.common.dpToPx
import com.zendevia.common.feed.FeedLayout
import com.zendevia.common.feed.FeedTitlePosition
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey

class LayoutOption private constructor(
    val columnCount: Int? = null,
    val feedLayout: FeedLayout? = null,
    val backgroundColor: Int? = null,
    val itemSpacing: Int? = null,
    val roundedCorner: Boolean? = null,
    val roundedCornerRadius: Int? = null,
    val showPlayIcon: Boolean? = null,
    val playIconWidth: Int? = null,
    val feedTitlePosition: FeedTitlePosition? = null,
    val aspectRatio: Double? = null,
) {

    /**
     * Defaults kept beside the option; nothing in this class or its Builder reads them.
     */
    companion object {
        const val DEFAULT_COLUMN_COUNT = 2
        val DEFAULT_FEED_LAYOUT = FeedLayout.HORIZONTAL
        const val DEFAULT_SHOW_ROUNDED_CORNER = false
        const val DEFAULT_ROUNDED_CORNER_RADIUS_VALUE = 5
        const val DEFAULT_SHOW_PLAY_ICON = true

        // Resolves the Context from the global DI scope on first access
        val DEFAULT_PLAY_ICON_WIDTH_IN_DP: Int by lazy {
            // Computed on first read, so a Context must already be registered in the global scope
            // by then. If provide returns null, the IllegalStateException reaches the reader; lazy
            // does not cache a failed initializer, so the next read retries.
            val context = GlobalDiScope.provide(createKey("", Context::class.java), ParametersHolder())
                ?: throw IllegalStateException("No value found for type " + Context::class.java)
            // The value is 24f passed through dpToPx with the resolved Context, so it depends on
            // that Context.
            24f.dpToPx(context)
        }
        val DEFAULT_FEED_TITLE_POSITION = FeedTitlePosition.NESTED
    }

    /**
     * Mutable and unsynchronized. A Builder can be reused after build, and later setter calls do
     * not change options already built.
     */
    class Builder {
        private var columnCount: Int? = null
        private var feedLayout: FeedLayout? = null
        private var backgroundColor: Int? = null
        private var itemSpacing: Int? = null
        private var roundedCorner: Boolean? = null
        private var roundedCornerRadius: Int? = null
        private var showPlayIcon: Boolean? = null
        private var playIconWidth: Int? = null
        private var feedTitlePosition: FeedTitlePosition? = null
        private var aspectRatio: Double? = null

        /**
         * Passing null clears a value set earlier, so the field is unset again.
         */
        fun columnCount(columnCount: Int?) = apply {
            this.columnCount = columnCount
        }

        fun feedLayout(feedLayout: FeedLayout?) = apply {
            this.feedLayout = feedLayout
        }

        fun backgroundColor(backgroundColor: Int?) = apply {
            this.backgroundColor = backgroundColor
        }

        fun itemSpacing(itemSpacing: Int?) = apply {
            this.itemSpacing = itemSpacing
        }

        fun roundedCorner(roundedCorner: Boolean?) = apply {
            this.roundedCorner = roundedCorner
        }

        fun roundedCornerRadius(roundedCornerRadius: Int?) = apply {
            this.roundedCornerRadius = roundedCornerRadius
        }

        fun showPlayIcon(showPlayIcon: Boolean?) = apply {
            this.showPlayIcon = showPlayIcon
        }

        fun playIconWidth(playIconWidth: Int?) = apply {
            this.playIconWidth = playIconWidth
        }

        fun feedTitlePosition(feedTitlePosition: FeedTitlePosition?) = apply {
            this.feedTitlePosition = feedTitlePosition
        }

        fun aspectRatio(aspectRatio: Double?) = apply {
            this.aspectRatio = aspectRatio
        }

        @Suppress("CyclomaticComplexMethod")
        fun build(): LayoutOption {
            // Each field is passed by name. A new property needs a constructor parameter, a
            // Builder field, a setter and an argument here.
            return LayoutOption(
                columnCount = columnCount,
                feedLayout = feedLayout,
                backgroundColor = backgroundColor,
                itemSpacing = itemSpacing,
                roundedCorner = roundedCorner,
                roundedCornerRadius = roundedCornerRadius,
                showPlayIcon = showPlayIcon,
                playIconWidth = playIconWidth,
                feedTitlePosition = feedTitlePosition,
                aspectRatio = aspectRatio,
            )
        }
    }

}
