/*
 * Writes an ImmersiveSetting's top inset back to the JSON shape that InsetJsonParser reads.
 */
package app.adconfig.json;

import org.json.JSONException;
import org.json.JSONObject;

public final class InsetJsonWriter {
    
    public static final InsetJsonWriter INSTANCE = new InsetJsonWriter();
    
    private InsetJsonWriter() {}
    
    public final JSONObject write(ImmersiveSetting model) throws JSONException {
        if (model == null) return null;
        
        JSONObject json = new JSONObject();
        
        Number top = model.getTop();
        // When top is null the key is left out, and the parser then reads 0.
        if (top != null) {
            json.put("top", top.intValue());
        }
        
        return json;
    }
}
