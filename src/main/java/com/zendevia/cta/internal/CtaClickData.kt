package com.zendevia.cta.internal

import com.zendevia.common.feed.Video

/** What a click on the video CTA tracks and opens. */
internal class CtaClickData(
    val label: String,
    val actionUrl: String,
    val type: String?,
    val trackUrl: String?,
    val videoId: String,
    val video: Video
)
