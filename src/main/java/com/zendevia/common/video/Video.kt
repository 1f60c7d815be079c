package com.zendevia.common.video

import java.io.Serializable

/** The badge a video carries in a feed (an ad is badged AD). */
enum class Badge { AD }

data class VideoPoster(val id: String? = null, val format: String?, val css: String? = null, val url: String) : Serializable

data class VideoSubtitle(val key: String, val locale: String, val url: String) : Serializable
