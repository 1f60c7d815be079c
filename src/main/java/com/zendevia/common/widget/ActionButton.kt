package com.zendevia.common.widget

/** Host style of the option menu's action and cancel buttons; null fields keep the bundled look. */
data class ActionButton(
    val backgroundColor: Int? = null,
    val textColor: Int? = null,
    val shape: Shape? = null,
    val dividingLineColor: Int? = null,
)
