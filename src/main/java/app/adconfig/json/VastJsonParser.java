/*
 * Parses ad configuration JSON into an AdConfigModel holding a list of VAST name/value attributes,
 * a requiresAds flag and an optional fetch timeout. parse walks the vastAttributes array by index
 * and calls parseAttribute for each element, skipping null results.
 */
package app.adconfig.json;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.IntIterator;
import kotlin.ranges.RangesKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VastJsonParser {
    
    public static final VastJsonParser INSTANCE = new VastJsonParser();
    
    private VastJsonParser() {}
    
    private final AdConfigModel.VastEntry parseAttribute(JSONObject jsonObj) {
        if (jsonObj == null) return null;
        
        String name = jsonObj.has("name") ? jsonObj.optString("name") : null;
        String value = jsonObj.has("value") ? jsonObj.optString("value") : null;
        
        return new AdConfigModel.VastEntry(name, value);
    }
    
    public final AdConfigModel parse(JSONObject jsonObj) throws JSONException {
        if (jsonObj == null) return null;
        
        // A missing or non-array vastAttributes leaves the list null, which differs from an empty
        // array, which gives an empty list.
        JSONArray attrsArray = jsonObj.has("vastAttributes") ? jsonObj.optJSONArray("vastAttributes") : null;
        
        List<AdConfigModel.VastEntry> vastAttrs = null;
        
        if (attrsArray != null) {
            vastAttrs = new ArrayList<>();
            IntIterator iterator = RangesKt.until(0, attrsArray.length()).iterator();
            
            while (iterator.hasNext()) {
                // getJSONObject throws JSONException for a non-object element, and that aborts the
                // whole parse.
                JSONObject attrJson = attrsArray.getJSONObject(iterator.nextInt());
                AdConfigModel.VastEntry model = INSTANCE.parseAttribute(attrJson);
                if (model != null) {
                    vastAttrs.add(model);
                }
            }
        }
        
        // requiresAds is false unless the JSON sets it.
        boolean requiresAds = jsonObj.optBoolean("requiresAds", false);
        
        Integer adsFetchTimeout = null;
        // isNull covers both absence and JSON null, leaving the timeout null; a non-numeric value
        // becomes 0.
        if (!(jsonObj.isNull("adsFetchTimeout"))) {
            adsFetchTimeout = jsonObj.optInt("adsFetchTimeout");
        }
        
        return new AdConfigModel(vastAttrs, requiresAds, adsFetchTimeout);
    }
}
