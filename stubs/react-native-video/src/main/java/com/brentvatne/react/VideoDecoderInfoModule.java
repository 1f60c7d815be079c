/* Stand-in for react-native-video's VideoDecoderInfoModule (see exoplayer/ReactExoplayerConfig). */
package com.brentvatne.react;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/** Answers whether the device has a decoder for a video format. */
public class VideoDecoderInfoModule extends ReactContextBaseJavaModule {
  public VideoDecoderInfoModule(ReactApplicationContext context) {
    super(context);
  }

  @Override
  public String getName() {
    return "VideoDecoderInfoModule";
  }

  /** Resolves "supported" or "unsupported". */
  @ReactMethod
  public void isCodecSupported(String mimeType, int width, int height, Promise promise) {
    MediaFormat format = MediaFormat.createVideoFormat(mimeType, width, height);
    String decoder = new MediaCodecList(MediaCodecList.REGULAR_CODECS).findDecoderForFormat(format);
    promise.resolve(decoder == null ? "unsupported" : "supported");
  }
}
