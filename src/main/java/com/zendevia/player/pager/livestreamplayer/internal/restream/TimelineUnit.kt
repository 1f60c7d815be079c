/*
 * Converts seconds, durations and message times into whole timeline units using truncating integer
 * division.
 */
package com.zendevia.player.pager.livestreamplayer.internal.restream

import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessage
import kotlin.time.Duration

// Length of one timeline unit in milliseconds.
internal const val TimelineUnit = 200L

/**
 * Converts seconds to truncated milliseconds, then to whole units: 1.15 s gives 1150 ms and unit
 * 5.
 */
internal val Double.inWholeTimelineUnit: Long
    get() = (this * 1000).toLong() / TimelineUnit

/**
 * Treats the Long as seconds: 3 gives 3000 ms and unit 15.
 */
internal val Long.inWholeTimelineUnit: Long
    get() = (this * 1000) / TimelineUnit

internal val Duration.inWholeTimelineUnit: Long
    get() = this.inWholeMilliseconds / TimelineUnit

internal val ChatMessage.elapsedTimeTimelineUnit: Long
    get() = elapsedTime.inWholeTimelineUnit
