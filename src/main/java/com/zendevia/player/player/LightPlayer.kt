package com.zendevia.player.player

/** A muted, looping player for thumbnails: no cache, no subtitles. */
interface LightPlayer : BasicPlayer
