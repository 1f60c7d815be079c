package com.zendevia.player.player.commander;

import com.zendevia.player.common.Playable;
import com.zendevia.player.common.Progress;

/** Drives playback. Declared in Java so that isPlaying and currentProgress read as properties too. */
public interface PlayerPlaybackCommander {
    void prepare(Playable playable, boolean playWhenReady);

    void play();

    void pause();

    void resume();

    /** Pauses a playing player, plays any other. */
    void playPause();

    void stop();

    void release();

    boolean isPlaying();

    Progress getCurrentProgress();
}
