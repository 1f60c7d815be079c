package com.zendevia.common

/** How a video fills its view: whole picture with bars (FIT) or cropped to fill (ZOOM). */
enum class ResizeMode { FIT, ZOOM }
