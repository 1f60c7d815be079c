package app.adconfig.json;

import org.json.JSONException;
import org.json.JSONObject;

import model.enums.LogoType;

/**
 * Writes a LogoSetting as JSON. The option enum is stored as the raw string from
 * LogoType.toRawValue.
 */
public final class OptionJsonWriter {
    
    public static final OptionJsonWriter INSTANCE = new OptionJsonWriter();
    
    private OptionJsonWriter() {}
    
    public final JSONObject write(LogoSetting event) throws JSONException {
        if (event == null) return null;
        
        JSONObject json = new JSONObject();
        
        LogoType logoType = event.getOption();
        String optionString = LogoType.Companion.toRawValue(logoType);
        
        // org.json removes a key when it is put with a null value, so null fields are left out of
        // the output.
        json.put("option", optionString);
        json.put("encodedId", event.getEncodedId());
        json.put("isClickable", event.isClickable());
        
        return json;
    }
}
