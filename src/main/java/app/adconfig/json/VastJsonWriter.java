/*
 * Serializes an AdConfigModel into the JSON shape that VastJsonParser reads, with writeAttribute
 * building one object per VAST entry.
 */
package app.adconfig.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VastJsonWriter {
    
    public static final VastJsonWriter INSTANCE = new VastJsonWriter();
    
    private VastJsonWriter() {}
    
    private final JSONObject writeAttribute(AdConfigModel.VastEntry model) throws JSONException {
        if (model == null) return null;
        
        JSONObject json = new JSONObject();
        json.put("name", model.getName());
        json.put("value", model.getValue());
        
        return json;
    }
    
    public final JSONObject write(AdConfigModel model) throws JSONException {
        if (model == null) return null;
        
        JSONObject json = new JSONObject();
        
        // A null attribute list leaves vastAttributes out entirely, and the parser reads that back
        // as null rather than as an empty list.
        if (model.getVastAttributes() != null) {
            JSONArray attrsArray = new JSONArray();
            
            for (AdConfigModel.VastEntry vastAttribute : model.getVastAttributes()) {
                JSONObject vastAttrjson = INSTANCE.writeAttribute(vastAttribute);
                attrsArray.put(vastAttrjson);
            }
            
            json.put("vastAttributes", attrsArray);
        }
        
        // requiresAds is written whenever the model has a value, so a round trip keeps a false
        // flag instead of relying on the parser default.
        json.put("requiresAds", model.getRequiresAds());
        // A null timeout drops the key, and the parser's isNull check reads it back as null.
        json.put("adsFetchTimeout", model.getAdsFetchTimeout());
        
        return json;
    }
}
