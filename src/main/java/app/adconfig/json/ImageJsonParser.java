/*
 * Maps a JSON object with optional imageName and tintColor strings onto an IconSource; absent keys
 * stay null, and a null object yields null.
 */
package app.adconfig.json;

import org.json.JSONObject;

public final class ImageJsonParser {
    
    public static final ImageJsonParser INSTANCE = new ImageJsonParser();
    
    private ImageJsonParser() {}
    
    public final IconSource parse(JSONObject jsonObj) {
        if (jsonObj == null) return null;
        
        String imageName = jsonObj.has("imageName") ? jsonObj.optString("imageName") : null;
        String tintColor = jsonObj.has("tintColor") ? jsonObj.optString("tintColor") : null;
        
        return new IconSource(imageName, tintColor);
    }
}
