package com.zendevia.ads.model

import com.zendevia.common.ad.AdSettings

/** The ad settings of each level, fetched together. */
internal data class AdSettingsResponse(
    val appLevelConfig: AdSettings?,
    val channelLevelConfig: AdSettings?,
    val playlistLevelConfig: AdSettings?,
)
