package listener

import com.zendevia.analyticsevents.VideoInfo

/** The host's share-URL callback (shared link and video in, link to share out), as the player option takes it. */
typealias ShareUrlCallback = suspend (String, VideoInfo) -> String
