/*
 * Serializable rectangle with an x, y origin plus width and height as floats.
 */
package com.solraren.android.survey.bridge

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class SurveyFrameRect(
  val x: Float,
  val y: Float,
  val width: Float,
  val height: Float,
) {

  companion object {
    /**
     * Decoder set to skip JSON keys not declared here instead of failing.
     */
    private val JSON = Json { ignoreUnknownKeys = true }
  }
}
