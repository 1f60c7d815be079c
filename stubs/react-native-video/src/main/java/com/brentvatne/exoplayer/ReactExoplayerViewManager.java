/* Stand-in for react-native-video's ReactExoplayerViewManager (see ReactExoplayerConfig). */
package com.brentvatne.exoplayer;

import android.net.Uri;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import video.player.PlayerRegistry;

/**
 * The "RCTVideo" component: props src {uri} and paused. A uri without a scheme is taken relative to
 * the setting "media.baseUrl" (system property), where the media server is.
 */
public class ReactExoplayerViewManager extends ViewGroupManager<ReactExoplayerView> {
  private final ReactExoplayerConfig config;

  public ReactExoplayerViewManager(ReactExoplayerConfig config) {
    this.config = config;
  }

  @Override
  public String getName() {
    return "RCTVideo";
  }

  @Override
  protected ReactExoplayerView createViewInstance(ThemedReactContext context) {
    PlayerRegistry.Companion.get().addViewManager(this);
    return new ReactExoplayerView(context, config);
  }

  @Override
  public void onDropViewInstance(ReactExoplayerView view) {
    view.release();
    PlayerRegistry.Companion.get().removeViewManager(this);
  }

  @ReactProp(name = "src")
  public void setSrc(ReactExoplayerView view, ReadableMap src) {
    String uri = src == null ? null : src.getString("uri");
    if (uri == null || uri.isEmpty()) {
      view.release();
    } else {
      Uri parsed = Uri.parse(uri);
      String base = System.getProperty("media.baseUrl");
      view.setSrc(parsed.getScheme() == null && base != null ? Uri.parse(base + uri) : parsed);
    }
  }

  @ReactProp(name = "paused", defaultBoolean = false)
  public void setPaused(ReactExoplayerView view, boolean paused) {
    view.setPaused(paused);
  }
}
