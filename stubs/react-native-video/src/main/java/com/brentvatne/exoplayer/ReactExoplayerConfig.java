/* Stand-in for react-native-video's ReactExoplayerConfig (its Android code needs the real React Native
 * bridge): plain Java on the served ExoPlayer, only what the project's callers use. */
package com.brentvatne.exoplayer;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

/** What the video views take from the app when they build a player. */
public interface ReactExoplayerConfig {
  BandwidthMeter getBandwidthMeter();
}
