/* Stand-in for react-native-video's VideoManagerModule (see exoplayer/ReactExoplayerConfig). */
package com.brentvatne.react;

import com.brentvatne.exoplayer.ReactExoplayerView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;

/** Controls a video view by its tag. */
public class VideoManagerModule extends ReactContextBaseJavaModule {
  public VideoManagerModule(ReactApplicationContext context) {
    super(context);
  }

  @Override
  public String getName() {
    return "VideoManager";
  }

  @ReactMethod
  public void setPlayerPauseState(boolean paused, int reactTag) {
    // The cast throws for a tag that is not a video view; react-native-video checks the view's
    // type and does nothing then.
    UiThreadUtil.runOnUiThread(() -> {
      ((ReactExoplayerView) getReactApplicationContext().getUIManager().resolveView(reactTag)).setPaused(paused);
    });
  }
}
