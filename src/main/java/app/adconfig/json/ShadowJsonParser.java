/*
 * Reads text-shadow settings (opacity, color, x and y offset, radius) from JSON into an
 * FWTextShadowModel; a null object yields null.
 */
package app.adconfig.json;

import org.json.JSONObject;

public final class ShadowJsonParser {
    
    public static final ShadowJsonParser INSTANCE = new ShadowJsonParser();
    
    private ShadowJsonParser() {}
    
    public final FWVideoPlayerConfigModel.FWTextShadowModel parse(JSONObject jsonObj) {
        if (jsonObj == null) return null;
        
        Double opacity = null;
        // Each numeric field is null when its key is absent and NaN when the key is present but
        // not a number, because optDouble falls back to NaN.
        if (jsonObj.has("opacity")) {
            opacity = jsonObj.optDouble("opacity");
        }
        
        String color = jsonObj.has("color") ? jsonObj.optString("color") : null;
        
        Double offsetX = null;
        if (jsonObj.has("offsetX")) {
            offsetX = jsonObj.optDouble("offsetX");
        }
        
        Double offsetY = null;
        if (jsonObj.has("offsetY")) {
            offsetY = jsonObj.optDouble("offsetY");
        }
        
        Double radius = null;
        if (jsonObj.has("radius")) {
            radius = jsonObj.optDouble("radius");
        }
        
        return new FWVideoPlayerConfigModel.FWTextShadowModel(opacity, color, offsetX, offsetY, radius);
    }
}
