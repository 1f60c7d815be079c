/*
 * Username state; the defaults describe a name that matches and has no error.
 */
package com.zendevia.channelconn.username

data class LivestreamUsername(
    val username: String,
    val errorUsername: String? = null,
    val isSame: Boolean = true,
    val error: String? = null,
)
