/* Stand-in for react-native-video's ReactExoplayerView (see ReactExoplayerConfig). */
package com.brentvatne.exoplayer;

import android.net.Uri;
import android.widget.FrameLayout;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import video.player.PlayerRegistry;

/**
 * Plays the source it is given on an ExoPlayer built on the main looper and reports to JS:
 * onVideoLoad {duration (s)} when ready, onVideoEnd at the end, onVideoError {error} on failure.
 */
public class ReactExoplayerView extends FrameLayout implements Player.Listener {
  private final ThemedReactContext themedContext;
  private final ReactExoplayerConfig config;
  private ExoPlayer player;
  private boolean paused;
  private boolean loaded;

  public ReactExoplayerView(ThemedReactContext context, ReactExoplayerConfig config) {
    super(context);
    this.themedContext = context;
    this.config = config;
  }

  public void setSrc(Uri uri) {
    release();
    player = new ExoPlayer.Builder(getContext()).setBandwidthMeter(config.getBandwidthMeter()).build();
    player.addListener(this);
    player.setMediaItem(MediaItem.fromUri(uri));
    player.setPlayWhenReady(!paused);
    player.prepare();
    PlayerRegistry.Companion.get().onPlayerAdded(String.valueOf(getId()), player);
  }

  public void setPaused(boolean paused) {
    this.paused = paused;
    if (player != null) player.setPlayWhenReady(!paused);
  }

  public ExoPlayer getPlayer() {
    return player;
  }

  public void release() {
    if (player == null) return;
    PlayerRegistry.Companion.get().onPlayerRemoved(String.valueOf(getId()), player);
    player.removeListener(this);
    player.release();
    player = null;
    loaded = false;
  }

  @Override
  public void onPlaybackStateChanged(int state) {
    if (state == Player.STATE_READY && !loaded) {
      loaded = true;
      WritableMap event = Arguments.createMap();
      // Only duration is sent here, whereas react-native-video's onVideoLoad event also carries
      // currentPosition, naturalSize and the audio, text and video track lists.
      event.putDouble("duration", player.getDuration() / 1000.0);
      emit("onVideoLoad", event);
    } else if (state == Player.STATE_ENDED) {
      emit("onVideoEnd", Arguments.createMap());
    }
  }

  @Override
  public void onPlayerError(PlaybackException error) {
    WritableMap event = Arguments.createMap();
    event.putString("error", error.getErrorCodeName() + ": " + error.getMessage());
    emit("onVideoError", event);
  }

  private void emit(String name, WritableMap event) {
    themedContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), name, event);
  }
}
