/*
 * Joins the playback commands with the playback and progress observables into one interface, which
 * BasicPlayer extends.
 */
package com.zendevia.player.player.controller;

import com.zendevia.player.player.commander.PlayerPlaybackCommander;
import com.zendevia.player.player.observable.PlayerPlaybackObservable;
import com.zendevia.player.player.observable.PlayerProgressObservable;

public interface PlayerPlaybackController
        extends PlayerPlaybackCommander, PlayerPlaybackObservable, PlayerProgressObservable {
}
