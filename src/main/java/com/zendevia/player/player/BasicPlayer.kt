package com.zendevia.player.player

import com.zendevia.player.lifecycle.PlaybackEventObserver
import com.zendevia.player.player.controller.PlayerMuteController
import com.zendevia.player.player.controller.PlayerPlaybackController
import com.zendevia.player.player.observable.PlayerErrorObservable

/** What every player offers: playback, its listeners and observers, sound on/off. */
interface BasicPlayer : PlayerPlaybackController, PlayerMuteController, PlayerErrorObservable {
    fun registerObserver(observer: PlaybackEventObserver)

    fun deregisterObserver(observer: PlaybackEventObserver)
}
