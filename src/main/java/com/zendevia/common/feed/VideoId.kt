package com.zendevia.common.feed

/** The id a host knows the element's video by: the element's own id. */
fun FeedElement.getVideoId(): String = id
