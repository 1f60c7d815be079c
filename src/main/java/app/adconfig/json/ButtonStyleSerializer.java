/*
 * Writes a ButtonSetting back to JSON under the four keys ButtonStyleParser reads, converting the
 * shape through ButtonShape.Companion.toValue. A null setting yields null.
 */
package app.adconfig.json;

import org.json.JSONException;
import org.json.JSONObject;

public final class ButtonStyleSerializer {
  public static final ButtonStyleSerializer INSTANCE = new ButtonStyleSerializer();

  private ButtonStyleSerializer() {}

  public final JSONObject toJson(ButtonSetting buttonSetting) throws JSONException {
    if (buttonSetting == null) return null;

    JSONObject json = new JSONObject();
    // org.json's put removes the key when the value is null, so unset colors are left out of the
    // output.
    json.put("backgroundColor", buttonSetting.getBackgroundColor());
    json.put("textColor", buttonSetting.getTextColor());
    json.put("shape", ButtonShape.Companion.toValue(buttonSetting.getShape()));
    json.put("dividingLineColor", buttonSetting.getDividingLineColor());
    return json;
  }
}
