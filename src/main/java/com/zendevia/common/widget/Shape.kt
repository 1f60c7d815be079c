package com.zendevia.common.widget

/** Outline of a host-styled button (CTA, option menu buttons). */
enum class Shape {
    SHAPE_ROUND_RECTANGLE,
    SHAPE_OVAL,
}
