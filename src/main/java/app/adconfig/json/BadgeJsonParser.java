/*
 * Builds an AdBadgeConfigModel from a badge JSON object: a label type, two color strings kept as
 * given, and font info handed to FontInfoJsonParser.
 */
package app.adconfig.json;

import kotlin.text.StringsKt;

import org.json.JSONObject;

import model.enums.AdBadgeLabel;

public final class BadgeJsonParser {
    
    public static final BadgeJsonParser INSTANCE = new BadgeJsonParser();
    
    private BadgeJsonParser() {}
    
    public final AdBadgeConfigModel parse(JSONObject jsonObj) {
        if (jsonObj == null) return null;
        
        String textRaw = jsonObj.has("badgeTextType") ? jsonObj.optString("badgeTextType") : null;
        String backgroundColor = jsonObj.has("backgroundColor") ? jsonObj.optString("backgroundColor") : null;
        String textColor = jsonObj.has("textColor") ? jsonObj.optString("textColor") : null;
        
        // If androidFontInfo is missing or is not an object, optJSONObject returns null and
        // FontInfoJsonParser receives null.
        JSONObject fontjson = jsonObj.optJSONObject("androidFontInfo");
        FontInfoModel fontInfo = FontInfoJsonParser.INSTANCE.parse(fontjson);
        
        AdBadgeLabel badgeText;
        
        // An absent or whitespace-only badgeTextType leaves the label null instead of passing it
        // to fromRawValue.
        if (!(textRaw == null || StringsKt.isBlank(textRaw))) {
            badgeText = AdBadgeLabel.Companion.fromRawValue(textRaw);
        } else badgeText = null;
        
        return new AdBadgeConfigModel(badgeText, backgroundColor, textColor, fontInfo);
    }
}
