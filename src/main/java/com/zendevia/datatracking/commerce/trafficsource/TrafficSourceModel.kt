package com.zendevia.datatracking.commerce.trafficsource

/** The traffic-source parameters of the link that brought the user, and when they were saved. */
data class TrafficSourceModel(val parameters: Map<String, String>, val savedAtMillis: Long)
