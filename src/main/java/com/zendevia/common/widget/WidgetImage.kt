package com.zendevia.common.widget

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/** A host-chosen icon of a player widget: a drawable and an optional tint. */
data class WidgetImage(@DrawableRes val drawableRes: Int, @ColorInt val tintColor: Int?)
