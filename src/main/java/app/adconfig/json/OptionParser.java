/*
 * Reads a LogoSetting from JSON: an option string mapped to LogoType (null when absent or blank),
 * an encodedId string and an isClickable flag. A null input yields null.
 */
package app.adconfig.json;

import kotlin.text.StringsKt;

import model.enums.LogoType;

import org.json.JSONObject;

public final class OptionParser {
  public static final OptionParser INSTANCE = new OptionParser();

  private OptionParser() {}

  public final LogoSetting fromJson(JSONObject json) {
    if (json == null) return null;

    String optionStr = json.has("option") ? json.optString("option") : null;
    String encodedId = json.has("encodedId") ? json.optString("encodedId") : null;
    // Boolean rather than boolean keeps "not set" (null) apart from false. A present value that
    // optBoolean cannot read as a boolean gives false.
    Boolean isClickable = json.has("isClickable") ? json.optBoolean("isClickable") : null;

    LogoType option = (optionStr == null || StringsKt.isBlank(optionStr))
        ? null
        : LogoType.Companion.fromValue(optionStr);

    return new LogoSetting(option, encodedId, isClickable);
  }
}
