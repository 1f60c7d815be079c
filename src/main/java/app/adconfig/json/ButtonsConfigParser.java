/*
 * Builds a ButtonsConfig from seven child objects, one per player button. Each child goes to
 * ImageJsonParser.parse, and the seven results are passed by position to the constructor. A null
 * input yields null.
 */
package app.adconfig.json;

import org.json.JSONObject;

public final class ButtonsConfigParser {
  public static final ButtonsConfigParser INSTANCE = new ButtonsConfigParser();

  private ButtonsConfigParser() {}

  public final ButtonsConfig fromJson(JSONObject json) {
    if (json == null) return null;

    // optJSONObject returns null both for a missing key and for a non-object value, such as a
    // string.
    JSONObject videoDetailButton = json.optJSONObject("videoDetailButton");
    JSONObject closeButton = json.optJSONObject("closeButton");
    JSONObject pipButton = json.optJSONObject("pipButton");
    JSONObject muteButton = json.optJSONObject("muteButton");
    JSONObject unmuteButton = json.optJSONObject("unmuteButton");
    JSONObject playButton = json.optJSONObject("playButton");
    JSONObject pauseButton = json.optJSONObject("pauseButton");

    ImageJsonParser p = ImageJsonParser.INSTANCE;
    // Every argument has the same type, so swapping two lines would silently give one button's
    // image to another.
    return new ButtonsConfig(
        p.parse(videoDetailButton),
        p.parse(closeButton),
        p.parse(pipButton),
        p.parse(muteButton),
        p.parse(unmuteButton),
        p.parse(playButton),
        p.parse(pauseButton)
    );
  }
}
