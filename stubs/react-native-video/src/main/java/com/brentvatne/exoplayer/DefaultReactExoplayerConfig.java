/* Stand-in for react-native-video's DefaultReactExoplayerConfig (see ReactExoplayerConfig). */
package com.brentvatne.exoplayer;

import android.content.Context;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

/** One bandwidth meter shared by the players of the views. */
public class DefaultReactExoplayerConfig implements ReactExoplayerConfig {
  private final DefaultBandwidthMeter bandwidthMeter;

  public DefaultReactExoplayerConfig(Context context) {
    bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
  }

  @Override
  public BandwidthMeter getBandwidthMeter() {
    return bandwidthMeter;
  }
}
