/*
 * Holds feed title styling and is made only through Builder. Each setter accepts null to clear its
 * value, and build passes all eight fields to the private constructor by position.
 */
package com.zendevia.viewoptions

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable

/** How feed item titles look; null means unset, and the feed then uses the DEFAULT_ values. Sizes are in pixels. */
class TitleOption private constructor(
    val showFeedTitle: Boolean?,
    val feedTitleTextColor: Int?,
    val feedTitleTextSize: Float?,
    val feedTitleTextNumberOfLines: Int?,
    val feedTitleTextTypeface: Typeface?,
    val feedTitleTextPadding: Float?,
    val feedTitleBackgroundColor: Int?,
    val feedTitleBackgroundDrawable: GradientDrawable?,
) {
    companion object {
        val DEFAULT_FEED_TITLE_TYPEFACE: Typeface = Typeface.DEFAULT_BOLD
        /**
         * One drawable instance is held in the companion and handed to every caller. 0x99000000 is
         * a Long literal, and toInt keeps its bit pattern as a negative Int colour. The gradient
         * runs from that colour at the bottom to transparent at the top.
         */
        val DEFAULT_FEED_TEXT_BACKGROUND_DRAWABLE: GradientDrawable =
            GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(0x99000000.toInt(), Color.TRANSPARENT))
    }

    class Builder {
        private var showFeedTitle: Boolean? = null
        private var feedTitleTextColor: Int? = null
        private var feedTitleTextSize: Float? = null
        private var feedTitleTextNumberOfLines: Int? = null
        private var feedTitleTextTypeface: Typeface? = null
        private var feedTitleTextPadding: Float? = null
        private var feedTitleBackgroundColor: Int? = null
        private var feedTitleBackgroundDrawable: GradientDrawable? = null

        fun showFeedTitle(show: Boolean?) = apply { showFeedTitle = show }
        fun feedTitleTextColor(color: Int?) = apply { feedTitleTextColor = color }
        fun feedTitleTextSize(size: Float?) = apply { feedTitleTextSize = size }
        fun feedTitleTextNumberOfLines(lines: Int?) = apply { feedTitleTextNumberOfLines = lines }
        fun feedTitleTextTypeface(typeface: Typeface?) = apply { feedTitleTextTypeface = typeface }
        fun feedTitleTextPadding(padding: Float?) = apply { feedTitleTextPadding = padding }
        fun feedTitleBackgroundColor(color: Int?) = apply { feedTitleBackgroundColor = color }
        fun feedTitleBackgroundDrawable(drawable: GradientDrawable?) = apply { feedTitleBackgroundDrawable = drawable }

        /**
         * Arguments are positional. Size and padding are both Float?, and text colour, line count
         * and background colour are all Int?, so swapping any two of the same type still compiles.
         */
        fun build() = TitleOption(
            showFeedTitle, feedTitleTextColor, feedTitleTextSize, feedTitleTextNumberOfLines,
            feedTitleTextTypeface, feedTitleTextPadding, feedTitleBackgroundColor, feedTitleBackgroundDrawable,
        )
    }
}
