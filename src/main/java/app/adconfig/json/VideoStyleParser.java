/*
 * Parses the video player configuration object into an FWVideoPlayerConfigModel. Scalar keys are
 * checked with has() first, so an absent key stays null instead of taking org.json's default. Enum
 * keys reach their Companion.fromValue only when the string is non-blank. Nested objects go to the
 * two private helpers here or to sibling parsers. The helpers return all-null models instead of
 * null, so ctaButtonStyle, ctaDelay and ctaHighlightDelay are never null in the result.
 */
package app.adconfig.json;

import kotlin.text.StringsKt;

import model.enums.CtaDelayType;
import model.enums.FitMode;
import model.enums.LoopMode;
import model.enums.WidthMode;

import org.json.JSONObject;

public final class VideoStyleParser {
  public static final VideoStyleParser INSTANCE = new VideoStyleParser();

  private VideoStyleParser() {}

  // --- nested parsers ---

  private final FWVideoPlayerConfigModel.FWCtaButtonStyleModel parseCtaButtonStyle(JSONObject json) {
    // A missing or non-object ctaButtonStyle yields a style whose four fields are all null, not
    // null itself.
    if (json == null) {
      return new FWVideoPlayerConfigModel.FWCtaButtonStyleModel(null, null, null, null);
    }
    String backgroundColor = json.has("backgroundColor") ? json.optString("backgroundColor") : null;
    // optInt truncates a fraction (14.7 becomes 14) and gives 0 for a value it cannot convert, so
    // only an absent key produces null.
    Integer fontSize = json.has("fontSize") ? json.optInt("fontSize") : null;
    String textColor = json.has("textColor") ? json.optString("textColor") : null;

    String shapeStr = json.has("shape") ? json.optString("shape") : null;
    // Empty or whitespace-only shape strings never reach fromValue, the same rule
    // ButtonStyleParser applies.
    ButtonShape shape = (shapeStr == null || StringsKt.isBlank(shapeStr))
        ? null
        : ButtonShape.Companion.fromValue(shapeStr);

    return new FWVideoPlayerConfigModel.FWCtaButtonStyleModel(backgroundColor, fontSize, textColor, shape);
  }

  /**
   * Shared by ctaDelay and ctaHighlightDelay, so both keys use the same type and value layout. A
   * missing object gives a model with both fields null.
   */
  private final FWVideoPlayerConfigModel.FWCtaDelayModel parseCtaDelay(JSONObject json) {
    if (json == null) {
      return new FWVideoPlayerConfigModel.FWCtaDelayModel(null, null);
    }
    String typeStr = json.has("type") ? json.optString("type") : null;
    // isNull is true for both a missing key and JSON null, and both give null. Any other value
    // goes through optDouble, which yields NaN when it is not numeric, e.g. "value": "soon".
    Double value = json.isNull("value") ? null : json.optDouble("value");

    CtaDelayType type = (typeStr == null || StringsKt.isBlank(typeStr))
        ? null
        : CtaDelayType.Companion.fromValue(typeStr);

    return new FWVideoPlayerConfigModel.FWCtaDelayModel(type, value);
  }

  /**
   * Returns null only for a null input. An empty object gives a model whose scalar and enum fields
   * are all null.
   */
  public final FWVideoPlayerConfigModel fromJson(JSONObject json) {
    if (json == null) return null;

    // playerStyle, videoCompleteAction and ctaWidth follow one pattern: the string is read only if
    // the key exists, and blank text skips fromValue. So "" and "   " both leave the field null.
    String playerStyleStr = json.has("playerStyle") ? json.optString("playerStyle") : null;
    FitMode playerStyle = (playerStyleStr == null || StringsKt.isBlank(playerStyleStr))
        ? null
        : FitMode.Companion.fromValue(playerStyleStr);

    String videoCompleteActionStr = json.has("videoCompleteAction") ? json.optString("videoCompleteAction") : null;
    LoopMode videoCompleteAction = (videoCompleteActionStr == null || StringsKt.isBlank(videoCompleteActionStr))
        ? null
        : LoopMode.Companion.fromValue(videoCompleteActionStr);

    // Each Boolean flag checks has() before optBoolean, so an absent key stays null rather than
    // becoming false.
    Boolean showShareButton = json.has("showShareButton") ? json.optBoolean("showShareButton") : null;

    FWVideoPlayerConfigModel.FWCtaButtonStyleModel ctaButtonStyle =
        parseCtaButtonStyle(json.optJSONObject("ctaButtonStyle"));

    Boolean showMuteButton = json.has("showMuteButton") ? json.optBoolean("showMuteButton") : null;
    Boolean showPlaybackButton = json.has("showPlaybackButton") ? json.optBoolean("showPlaybackButton") : null;
    Boolean showBranding = json.has("showBranding") ? json.optBoolean("showBranding") : null;

    FWVideoPlayerConfigModel.FWCtaDelayModel ctaDelay = parseCtaDelay(json.optJSONObject("ctaDelay"));
    FWVideoPlayerConfigModel.FWCtaDelayModel ctaHighlightDelay =
        parseCtaDelay(json.optJSONObject("ctaHighlightDelay"));

    // The JSON key is spelled shareBaseURL, and VideoStyleSerializer writes the same spelling, so
    // the two must change together.
    String shareBaseUrl = json.has("shareBaseURL") ? json.optString("shareBaseURL") : null;

    String ctaWidthStr = json.has("ctaWidth") ? json.optString("ctaWidth") : null;
    WidthMode ctaWidth = (ctaWidthStr == null || StringsKt.isBlank(ctaWidthStr))
        ? null
        : WidthMode.Companion.fromValue(ctaWidthStr);

    Boolean enablePictureInPicture = json.has("enablePictureInPicture") ? json.optBoolean("enablePictureInPicture") : null;
    Boolean showVideoDetailTitle = json.has("showVideoDetailTitle") ? json.optBoolean("showVideoDetailTitle") : null;

    JSONObject buttonConfigurationJson = json.optJSONObject("buttonConfiguration");
    JSONObject videoPlayerLogoConfigurationJson = json.optJSONObject("videoPlayerLogoConfiguration");
    JSONObject countdownTimerConfigurationJson = json.optJSONObject("countdownTimerConfiguration");
    JSONObject actionButtonStyleJson = json.optJSONObject("actionButtonStyle");
    JSONObject cancelButtonStyleJson = json.optJSONObject("cancelButtonStyle");
    JSONObject chatStyleJson = json.optJSONObject("chatStyle");

    Boolean enableFullScreen = json.has("enableFullScreen") ? json.optBoolean("enableFullScreen") : null;
    Boolean enableAutoplay = json.has("enableAutoplay") ? json.optBoolean("enableAutoplay") : null;
    Boolean enableAutopause = json.has("enableAutopause") ? json.optBoolean("enableAutopause") : null;
    Boolean enableSmallSizeInCompact = json.has("enableSmallSizeInCompact") ? json.optBoolean("enableSmallSizeInCompact") : null;

    Boolean shouldExtendMediaOutsideSafeArea =
        json.has("shouldExtendMediaOutsideSafeArea") ? json.optBoolean("shouldExtendMediaOutsideSafeArea") : null;

    // Unlike the other nested values, InsetJsonParser is not called at all when the key is
    // missing. A present key whose value is not an object still passes null to it.
    ImmersiveSetting additionalControlsInset = null;
    if (json.has("additionalControlsInset")) {
      additionalControlsInset = InsetJsonParser.INSTANCE.parse(json.optJSONObject("additionalControlsInset"));
    }

    // The argument order must match the FWVideoPlayerConfigModel constructor. Each nested parser
    // receives null when its key is absent or not an object.
    return new FWVideoPlayerConfigModel(
        playerStyle,
        videoCompleteAction,
        showShareButton,
        ctaButtonStyle,
        showMuteButton,
        showPlaybackButton,
        showBranding,
        ctaDelay,
        ctaHighlightDelay,
        shareBaseUrl,
        ctaWidth,
        enablePictureInPicture,
        showVideoDetailTitle,
        ButtonsConfigParser.INSTANCE.fromJson(buttonConfigurationJson),
        OptionParser.INSTANCE.fromJson(videoPlayerLogoConfigurationJson),
        AppearanceJsonParser.INSTANCE.parse(countdownTimerConfigurationJson),
        ButtonStyleParser.INSTANCE.fromJson(actionButtonStyleJson),
        ButtonStyleParser.INSTANCE.fromJson(cancelButtonStyleJson),
        enableFullScreen,
        enableAutoplay,
        enableAutopause,
        enableSmallSizeInCompact,
        TextStyleJsonParser.INSTANCE.parse(chatStyleJson),
        shouldExtendMediaOutsideSafeArea,
        additionalControlsInset
    );
  }
}
