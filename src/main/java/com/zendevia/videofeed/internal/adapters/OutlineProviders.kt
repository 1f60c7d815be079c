package com.zendevia.videofeed.internal.adapters

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/** Rounds all four corners of a view by [radius] px. */
internal class RoundedCornerOutlineProvider(private val radius: Int) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
    }
}

/**
 * Rounds a thumbnail's corners by [radius] px. With a multi-line nested title over its bottom, only
 * the top corners are rounded here (the title's background rounds the bottom ones).
 */
internal class TitleCornerOutlineProvider(
    private val isNestedTitleMultilineEnabled: Boolean,
    private val radius: Int,
) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        val extra = if (isNestedTitleMultilineEnabled) radius else 0
        outline.setRoundRect(0, 0, view.width, view.height + extra, radius.toFloat())
    }
}
