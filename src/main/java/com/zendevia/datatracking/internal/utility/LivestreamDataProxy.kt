package com.zendevia.datatracking.internal.utility

/** Gives a feed element's livestream id and status payload value, or null when it is not a livestream. */
internal class LivestreamDataProxy(val mapper: (String) -> Pair<String, String>?)
