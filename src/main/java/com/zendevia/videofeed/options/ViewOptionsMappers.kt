package com.zendevia.videofeed.options

import android.content.Context
import android.util.AttributeSet
import com.zendevia.viewoptions.ViewOptions

/** The options a feed view takes from its layout attributes (the feed view declares none: the defaults). */
internal object ViewOptionsAttributesMapper {
    fun from(context: Context, attrs: AttributeSet?): ViewOptions = ViewOptions.Builder().build()
}

/** Joins the options given to init with those of the layout: each option group given to init wins. */
internal object ViewOptionsMerger {
    fun prioritizedMerge(high: ViewOptions, low: ViewOptions): ViewOptions = ViewOptions.Builder()
        .baseOption(high.baseOption.takeIf { it.feedResource != null } ?: low.baseOption)
        .layoutOption(high.layoutOption)
        .titleOption(high.titleOption)
        .playerOption(high.playerOption)
        .ctaOption(high.ctaOption)
        .chatOption(high.chatOption)
        .adOption(high.adOption)
        .adBadgeOption(high.adBadgeOption)
        .valsaRaOption(high.valsaRaOption)
        .build()
}
