/*
 * Describes an ad badge's look as a set of nullable settings that a host fills through the nested
 * builder. The constructor is private, so build() is the only way to get an instance. Each builder
 * setter stores one value and returns the builder for chaining, and any setting left unset stays
 * null in the result. The companion's defaults name the label and typeface a badge can fall back
 * to.
 */
package com.zendevia.common.ad

import android.graphics.Typeface
import androidx.annotation.ColorInt

/** The label an ad's badge shows. */
enum class AdBadgeTextType { AD, SPONSORED }

/** How the badge of an ad looks; unset values (null) fall back to the badge's defaults. */
class AdBadgeOption private constructor(
    val adBadgeIsHidden: Boolean?,
    val adBadgeShowOnThumbnails: Boolean?,
    val adBadgeLabel: AdBadgeTextType?,
    @ColorInt val adBadgeTextColor: Int?,
    @ColorInt val adBadgeBackColor: Int?,
    val adBadgeTypeface: Typeface?,
) {
    class Builder {
        /**
         * Starts null so that build() keeps an unset setting apart from an explicit false or
         * color.
         */
        private var adBadgeIsHidden: Boolean? = null
        private var adBadgeShowOnThumbnails: Boolean? = null
        private var adBadgeLabel: AdBadgeTextType? = null
        private var adBadgeTextColor: Int? = null
        private var adBadgeBackColor: Int? = null
        private var adBadgeTypeface: Typeface? = null

        fun adBadgeIsHidden(hidden: Boolean) = apply { adBadgeIsHidden = hidden }
        fun adBadgeShowOnThumbnails(show: Boolean) = apply { adBadgeShowOnThumbnails = show }
        fun adBadgeLabel(label: AdBadgeTextType) = apply { adBadgeLabel = label }
        fun adBadgeTextColor(@ColorInt color: Int) = apply { adBadgeTextColor = color }
        fun adBadgeBackColor(@ColorInt color: Int) = apply { adBadgeBackColor = color }
        fun adBadgeTypeface(typeface: Typeface) = apply { adBadgeTypeface = typeface }
        fun build() = AdBadgeOption(
            adBadgeIsHidden, adBadgeShowOnThumbnails, adBadgeLabel, adBadgeTextColor, adBadgeBackColor, adBadgeTypeface,
        )
    }

    companion object {
        val DEFAULT_AD_BADGE_LABEL = AdBadgeTextType.SPONSORED
        val DEFAULT_AD_BADGE_FONT: Typeface = Typeface.DEFAULT_BOLD
    }
}
