/*
 * Writes an IconSource to JSON under the imageName and tintColor keys that ImageJsonParser reads;
 * put drops null fields instead of writing them as JSON null.
 */
package app.adconfig.json;

import org.json.JSONException;
import org.json.JSONObject;

public final class ImageJsonWriter {
    
    public static final ImageJsonWriter INSTANCE = new ImageJsonWriter();
    
    private ImageJsonWriter() {}
    
    public final JSONObject write(IconSource model) throws JSONException {
        if (model == null) return null;
        
        JSONObject json = new JSONObject();
        json.put("imageName", model.getImageName());
        json.put("tintColor", model.getTintColor());
        return json;
    }
}
