/*
 * Carries a livestream question's id, prompt and whether answering it requires an email.
 */
package com.zendevia.channelconn.question

data class LivestreamQuestion(
    val id: String,
    val prompt: String,
    val isEmailRequired: Boolean,
)
