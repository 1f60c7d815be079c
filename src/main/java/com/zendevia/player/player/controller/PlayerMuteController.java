/*
 * Sound control for a player: mute silences it, unmute restores sound.
 */
package com.zendevia.player.player.controller;

public interface PlayerMuteController {
    void mute();

    void unmute();
}
