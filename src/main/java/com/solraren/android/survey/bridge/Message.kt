/*
 * Serializable data class holding a single message string, for JSON encoding with
 * kotlinx.serialization.
 */
package com.solraren.android.survey.bridge

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
internal data class Message(val message: String) {
	companion object {
		private val JSON = Json { ignoreUnknownKeys = true }
	}
}
