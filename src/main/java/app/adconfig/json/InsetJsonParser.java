/*
 * Reads the top inset from JSON into an ImmersiveSetting, using 0 when top is missing or not a
 * number.
 */
package app.adconfig.json;

import org.json.JSONObject;

public final class InsetJsonParser {
    
    public static final InsetJsonParser INSTANCE = new InsetJsonParser();
    
    private InsetJsonParser() {}
    
    public final ImmersiveSetting parse(JSONObject jsonObj) {
        if (jsonObj == null) return null;
        
        int top = jsonObj.optInt("top", 0);
        
        return new ImmersiveSetting(top);
    }
}
