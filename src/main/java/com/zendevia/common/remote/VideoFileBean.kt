package com.zendevia.common.remote

import com.google.gson.annotations.SerializedName

/**
 * [VideoFileBean] represents a video file with additional details such as format and file URL.
 *
 * @property format The format of the video file.
 * @property fileUrl The URL of the video file.
 */
internal data class VideoFileBean(
    @SerializedName(value = "format")
    val format: String?,
    @SerializedName(value = "file_url")
    val fileUrl: String?
)
