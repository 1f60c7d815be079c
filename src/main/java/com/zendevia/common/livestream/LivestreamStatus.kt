package com.zendevia.common.livestream

/**
 * Payload values are not the enum names: COMPLETED is sent as "complete" and PAUSED as "pause".
 */
private const val ACTIVE_PAYLOAD_VALUE = "active"
private const val COMPLETED_PAYLOAD_VALUE = "complete"
private const val IDLE_PAYLOAD_VALUE = "idle"
private const val PAUSED_PAYLOAD_VALUE = "pause"
private const val REPLAY_PAYLOAD_VALUE = "replay"

/**
 * Map LivestreamStatus to string value that is included in payload
 *
 * @return String object that represents LivestreamStatus in payload
 */
fun LivestreamStatus.toPayloadValue(): String = when(this) {
    // The when has no else branch, so a new status will not compile until it is mapped here.
    LivestreamStatus.ACTIVE -> ACTIVE_PAYLOAD_VALUE
    LivestreamStatus.COMPLETED -> COMPLETED_PAYLOAD_VALUE
    LivestreamStatus.IDLE -> IDLE_PAYLOAD_VALUE
    LivestreamStatus.PAUSED -> PAUSED_PAYLOAD_VALUE
    LivestreamStatus.REPLAY -> REPLAY_PAYLOAD_VALUE
}

enum class LivestreamStatus { ACTIVE, COMPLETED, IDLE, PAUSED, REPLAY }
