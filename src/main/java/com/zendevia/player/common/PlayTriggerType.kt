package com.zendevia.player.common

/** What started a play: autoplay (a feed's inline preview) or the viewer. */
enum class PlayTriggerType { AUTO_PLAY, USER }

/** The same playable, marked with how its play was started. */
fun Playable.copy(isAutoPlay: Boolean, playTriggerType: PlayTriggerType): Playable =
    TriggeredPlayable(this, isAutoPlay, playTriggerType)

private class TriggeredPlayable(
    private val playable: Playable,
    val isAutoPlay: Boolean,
    val playTriggerType: PlayTriggerType,
) : Playable by playable
