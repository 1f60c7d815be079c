/*
 * Mirrors ButtonsConfigParser: ImageJsonWriter writes each of the seven button images under the
 * key the parser reads. A null config yields null.
 */
package app.adconfig.json;

import org.json.JSONException;
import org.json.JSONObject;

public final class ButtonsConfigSerializer {
  public static final ButtonsConfigSerializer INSTANCE = new ButtonsConfigSerializer();

  private ButtonsConfigSerializer() {}

  public final JSONObject toJson(ButtonsConfig buttonsConfig) throws JSONException {
    if (buttonsConfig == null) return null;

    JSONObject json = new JSONObject();
    ImageJsonWriter w = ImageJsonWriter.INSTANCE;
    // If the writer returns null, put removes that key, so the button is omitted rather than
    // written as JSON null.
    json.put("videoDetailButton", w.write(buttonsConfig.getVideoDetailButton()));
    json.put("closeButton", w.write(buttonsConfig.getCloseButton()));
    json.put("pipButton", w.write(buttonsConfig.getPipButton()));
    json.put("muteButton", w.write(buttonsConfig.getMuteButton()));
    json.put("unmuteButton", w.write(buttonsConfig.getUnmuteButton()));
    json.put("playButton", w.write(buttonsConfig.getPlayButton()));
    json.put("pauseButton", w.write(buttonsConfig.getPauseButton()));
    return json;
  }
}
