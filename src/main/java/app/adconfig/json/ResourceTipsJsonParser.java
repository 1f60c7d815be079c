/*
 * Reads a CTA result JSON object into a CtaResult, mapping the res string to a CtaStatus and
 * keeping the tips string as it is.
 */
package app.adconfig.json;

import kotlin.text.StringsKt;

import org.json.JSONObject;

import model.enums.CtaStatus;

public final class ResourceTipsJsonParser {
    
    public static final ResourceTipsJsonParser INSTANCE = new ResourceTipsJsonParser();
    
    private ResourceTipsJsonParser() {}
    
    public final CtaResult parse(JSONObject jsonObj) {
        if (jsonObj == null) return null;
        
        String resourceRaw = jsonObj.has("res") ? jsonObj.optString("res") : null;
        String tips = jsonObj.has("tips") ? jsonObj.optString("tips") : null;
        
        CtaStatus resource = null;
        
        // An absent or blank res leaves the status null; tips can be null on its own, separately
        // from res.
        if (!(resourceRaw == null || StringsKt.isBlank(resourceRaw))) {
            resource = CtaStatus.Companion.fromRawValue(resourceRaw);
        }
        
        return new CtaResult(resource, tips);
    }
}
