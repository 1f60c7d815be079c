package com.zendevia.common.cta

import com.zendevia.common.widget.Shape

/** Host style of the video CTA button; null fields keep the button's defaults. */
data class CtaStyle(
    val shape: Shape? = null,
    val backgroundColor: Int? = null,
    val textColor: Int? = null,
    val fontSize: Float? = null,
)
