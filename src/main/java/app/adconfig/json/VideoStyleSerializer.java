/*
 * Converts an FWVideoPlayerConfigModel into a JSON object under the keys VideoStyleParser reads.
 * Enums are turned back into strings through each Companion.toValue. Nested models are written by
 * the private helpers below or by sibling writers and serializers. Because org.json's put removes
 * a key whose value is null, any unset field or null nested object is left out. A null config
 * yields null.
 */
package app.adconfig.json;

import model.enums.CtaDelayType;
import model.enums.FitMode;
import model.enums.LoopMode;
import model.enums.WidthMode;

import org.json.JSONException;
import org.json.JSONObject;

public final class VideoStyleSerializer {
  public static final VideoStyleSerializer INSTANCE = new VideoStyleSerializer();

  private VideoStyleSerializer() {}

  public final JSONObject toJson(FWVideoPlayerConfigModel config) throws JSONException {
    if (config == null) return null;
    JSONObject json = new JSONObject();
    json.put("playerStyle", FitMode.Companion.toValue(config.getPlayerStyle()));
    json.put("videoCompleteAction", LoopMode.Companion.toValue(config.getVideoCompleteAction()));
    json.put("showShareButton", config.getShowShareButton());
    json.put("ctaButtonStyle", toCtaButtonStyleJson(config.getCtaButtonStyle()));
    // VideoStyleParser reads this key with TextStyleJsonParser, not with a mirror of
    // toChatStyleJson, so a change to the layout written here has to be checked against that
    // parser.
    json.put("chatStyle", toChatStyleJson(config.getChatStyle()));
    json.put("showMuteButton", config.getShowMuteButton());
    json.put("showPlaybackButton", config.getShowPlaybackButton());
    json.put("showBranding", config.getShowBranding());
    json.put("ctaDelay", toCtaDelayJson(config.getCtaDelay()));
    json.put("ctaHighlightDelay", toCtaDelayJson(config.getCtaHighlightDelay()));
    json.put("shareBaseURL", config.getShareBaseUrl());
    json.put("ctaWidth", WidthMode.Companion.toValue(config.getCtaWidth()));
    json.put("enablePictureInPicture", config.getEnablePictureInPicture());
    json.put("showVideoDetailTitle", config.getShowVideoDetailTitle());
    json.put("buttonConfiguration", ButtonsConfigSerializer.INSTANCE.toJson(config.getButtonConfiguration()));
    json.put("videoPlayerLogoConfiguration", OptionJsonWriter.INSTANCE.write(config.getVideoPlayerLogoConfiguration()));
    json.put("countdownTimerConfiguration", AppearanceJsonWriter.INSTANCE.write(config.getCountdownTimerConfiguration()));
    json.put("actionButtonStyle", ButtonStyleSerializer.INSTANCE.toJson(config.getActionButtonStyle()));
    json.put("cancelButtonStyle", ButtonStyleSerializer.INSTANCE.toJson(config.getCancelButtonStyle()));
    // Some key names differ from the getter names, e.g. enableFullScreen comes from
    // getShowFullScreenIcon and enableAutoplay from getEnableAutoPlay. The keys, not the getters,
    // must match what VideoStyleParser looks for.
    json.put("enableFullScreen", config.getShowFullScreenIcon());
    json.put("enableAutoplay", config.getEnableAutoPlay());
    json.put("enableAutopause", config.getEnableAutoPause());
    json.put("enableSmallSizeInCompact", config.getEnableSmallSizeInCompact());
    json.put("shouldExtendMediaOutsideSafeArea", config.getShouldExtendMediaOutsideSafeArea());
    json.put("additionalControlsInset", InsetJsonWriter.INSTANCE.write(config.getAdditionalControlsInset()));
    return json;
  }

  private final JSONObject toChatStyleJson(FWVideoPlayerConfigModel.FWChatStyleModel chatStyle)
      throws JSONException {
    // A null style returns null, so the caller's put drops the chatStyle key. The other three
    // helpers follow the same null-in, null-out rule.
    if (chatStyle == null) return null;
    JSONObject json = new JSONObject();
    json.put("textColor", chatStyle.getTextColor());
    json.put("textShadow", toTextShadowJson(chatStyle.getTextShadow()));
    return json;
  }

  private final JSONObject toCtaButtonStyleJson(FWVideoPlayerConfigModel.FWCtaButtonStyleModel ctaButtonStyle)
      throws JSONException {
    if (ctaButtonStyle == null) return null;
    JSONObject json = new JSONObject();
    json.put("backgroundColor", ctaButtonStyle.getBackgroundColor());
    // A null fontSize drops the key, and VideoStyleParser then reads the style back with fontSize
    // null rather than 0.
    json.put("fontSize", ctaButtonStyle.getFontSize());
    json.put("textColor", ctaButtonStyle.getTextColor());
    json.put("shape", ButtonShape.Companion.toValue(ctaButtonStyle.getShape()));
    return json;
  }

  private final JSONObject toCtaDelayJson(FWVideoPlayerConfigModel.FWCtaDelayModel ctaDelay)
      throws JSONException {
    if (ctaDelay == null) return null;
    JSONObject json = new JSONObject();
    json.put("type", CtaDelayType.Companion.toValue(ctaDelay.getType()));
    // put rejects a NaN or infinite number with JSONException, so a delay whose value was parsed
    // from non-numeric text to NaN makes toJson throw.
    json.put("value", ctaDelay.getValue());
    return json;
  }

  private final JSONObject toTextShadowJson(FWVideoPlayerConfigModel.FWTextShadowModel textShadow)
      throws JSONException {
    if (textShadow == null) return null;
    JSONObject json = new JSONObject();
    json.put("opacity", textShadow.getOpacity());
    json.put("color", textShadow.getColor());
    json.put("offsetX", textShadow.getOffsetX());
    json.put("offsetY", textShadow.getOffsetY());
    json.put("radius", textShadow.getRadius());
    return json;
  }
}
