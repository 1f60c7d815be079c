/*
 * Builds a chat text style from JSON: a text color string plus an optional shadow parsed by
 * ShadowJsonParser.
 */
package app.adconfig.json;

import org.json.JSONObject;

public final class TextStyleJsonParser {
    
    public static final TextStyleJsonParser INSTANCE = new TextStyleJsonParser();
    
    private TextStyleJsonParser() {}
    
    public final FWVideoPlayerConfigModel.FWChatStyleModel parse(JSONObject jsonObj) {
        if (jsonObj == null) return null;
        
        String textColor = jsonObj.has("textColor") ? jsonObj.optString("textColor") : null;
        
        JSONObject shadowJson = jsonObj.optJSONObject("textShadow");
        // A missing or non-object textShadow reaches ShadowJsonParser as null, and that parser
        // returns null, so the shadow stays null.
        FWVideoPlayerConfigModel.FWTextShadowModel textShadow = ShadowJsonParser.INSTANCE.parse(shadowJson);
        
        return new FWVideoPlayerConfigModel.FWChatStyleModel(textColor, textShadow);
    }
}
