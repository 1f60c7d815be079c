/*
 * Turns a JSON object into a ButtonSetting holding three color strings and a ButtonShape. Each
 * field is null when its key is absent, and the shape is also null when its string is blank. A
 * null input yields null.
 */
package app.adconfig.json;

import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class ButtonStyleParser {
  public static final ButtonStyleParser INSTANCE = new ButtonStyleParser();

  private ButtonStyleParser() {}

  public final ButtonSetting fromJson(JSONObject json) {
    if (json == null) return null;

    String backgroundColor = json.has("backgroundColor") ? json.optString("backgroundColor") : null;
    String textColor = json.has("textColor") ? json.optString("textColor") : null;
    String dividingLineColor = json.has("dividingLineColor") ? json.optString("dividingLineColor") : null;

    String shapeStr = json.has("shape") ? json.optString("shape") : null;
    // Example: "shape": "  " counts as blank, so fromValue is never called and shape stays null.
    ButtonShape shape = (shapeStr == null || StringsKt.isBlank(shapeStr))
        ? null
        : ButtonShape.Companion.fromValue(shapeStr);

    return new ButtonSetting(
        backgroundColor,
        textColor,
        dividingLineColor,
        shape
    );
  }
}
