/*
 * Saves traffic sources parsed from a URL string and reads them back.
 */
package com.zendevia.datatracking.commerce.trafficsource

interface TrafficSourceRepository {

    suspend fun saveTrafficSources(
        urlString: String,
    )

    suspend fun getTrafficSources(): TrafficSourceModel?
}
