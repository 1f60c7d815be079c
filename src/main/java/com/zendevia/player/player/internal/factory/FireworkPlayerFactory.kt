/*
 * Builds the engine behind a full player: an ExoPlayer whose media sources read through the given
 * data source factory and whose buffering follows the load control from the config provider. It
 * attaches that ExoPlayer to the view's exo player view, so frames are drawn there. It then wraps
 * the ExoPlayer in FwExoPlayer together with the auto-play flag, the shared start-event state and
 * the progress looper.
 */
package com.zendevia.player.player.internal.factory

import android.content.Context
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.upstream.DataSource
import com.zendevia.player.PlayerConfigProvider
import com.zendevia.player.player.Player
import com.zendevia.player.player.internal.FwExoPlayer
import com.zendevia.player.player.internal.threading.ProgressUpdateLooper
import com.zendevia.player.player.layout.FwPlayerView
import com.zendevia.player.player.state.StartEventStateContainer

internal object FireworkPlayerFactory {

    /** An ExoPlayer reading through [dataSourceFactory], drawn into [display]'s exo view. */
    fun getExoPlayer(
        context: Context,
        display: FwPlayerView,
        autoPlayOnComplete: Boolean,
        dataSourceFactory: DataSource.Factory,
        handleAudioFocus: Boolean,
        startEventStateContainer: StartEventStateContainer,
        progressUpdateLooper: ProgressUpdateLooper,
        playerConfigProvider: PlayerConfigProvider,
    ): Player {
        val exoPlayer = ExoPlayer.Builder(context)
            .setMediaSourceFactory(DefaultMediaSourceFactory(dataSourceFactory))
            .setLoadControl(playerConfigProvider.loadControl())
            .build()
        // With handleAudioFocus true, ExoPlayer requests audio focus on play and reacts to focus
        // loss on its own; with false, the app must handle focus itself.
        exoPlayer.setAudioAttributes(
            AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.AUDIO_CONTENT_TYPE_MOVIE).build(),
            handleAudioFocus,
        )
        display.exoPlayerView.player = exoPlayer
        return FwExoPlayer(exoPlayer, autoPlayOnComplete, startEventStateContainer, progressUpdateLooper)
    }
}
