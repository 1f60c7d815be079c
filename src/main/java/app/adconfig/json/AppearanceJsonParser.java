/*
 * Turns a countdown-timer JSON object into a CountdownTimerConfigModel that holds a hidden flag
 * and an optional Appearance; a null object yields null.
 */
package app.adconfig.json;

import kotlin.text.StringsKt;

import org.json.JSONObject;

import model.enums.Appearance;

public final class AppearanceJsonParser {
    
    public static final AppearanceJsonParser INSTANCE = new AppearanceJsonParser();
    
    private AppearanceJsonParser() {}
    
    public final CountdownTimerConfigModel parse(JSONObject jsonObj) {
        if (jsonObj == null) return null;
        
        // A missing or unreadable isHidden defaults to true, so the timer stays hidden unless the
        // JSON says otherwise.
        boolean isHidden = jsonObj.optBoolean("isHidden", true);
        String appearanceRaw = jsonObj.has("appearance") ? jsonObj.optString("appearance") : null;
        
        Appearance appearance = null;
        
        // If appearance is absent or only whitespace, it stays null and fromRawValue is not
        // called.
        if (!(appearanceRaw == null || StringsKt.isBlank(appearanceRaw))) {
            appearance = Appearance.Companion.fromRawValue(appearanceRaw);
        }
        
        return new CountdownTimerConfigModel(isHidden, appearance);
    }
}
