/*
 * Carries an optional user ID and video launch behavior, both defaulting to null.
 */
package app.adconfig.json

import model.enums.VideoLaunchBehavior

data class SdkInitOptionsModel (
    val userId: String? = null,
    val videoLaunchBehavior: VideoLaunchBehavior? = null
)
