/*
 * Serializes a CountdownTimerConfigModel back into JSON under the isHidden and appearance keys
 * that AppearanceJsonParser reads; a null model yields null.
 */
package app.adconfig.json;

import org.json.JSONException;
import org.json.JSONObject;

import model.enums.Appearance;

public final class AppearanceJsonWriter {
    
    public static final AppearanceJsonWriter INSTANCE = new AppearanceJsonWriter();
    
    private AppearanceJsonWriter() {}
    
    public final JSONObject write(CountdownTimerConfigModel model) throws JSONException {
        if (model == null) return null;
        
        JSONObject json = new JSONObject();
        json.put("isHidden", model.isHidden());
        
        Appearance appearance = model.getAppearance();
        // The enum is written as its raw string; if toRawValue returns null, put drops the
        // appearance key.
        String appearanceRaw = Appearance.Companion.toRawValue(appearance);
        
        json.put("appearance", appearanceRaw);
        
        return json;
    }
}
