/*
 * Serializes a VideoFeedConfigModel into JSON with the key names that MediaCardJsonParser reads;
 * writeTitle and writePlayIcon build the nested objects. put removes a key whose value is null, so
 * unset fields are left out rather than written as JSON null, and the parser reads them back as
 * absent.
 */
package app.adconfig.json;

import org.json.JSONException;
import org.json.JSONObject;

import model.enums.NestingMode;

public final class MediaCardJsonWriter {
    
    public static final MediaCardJsonWriter INSTANCE = new MediaCardJsonWriter();
    
    private MediaCardJsonWriter() {}
    
    private final JSONObject writePlayIcon(VideoFeedConfigModel.PlayIconModel model) throws JSONException {
        if (model == null) return null;
        
        JSONObject json = new JSONObject();
        json.put("hidden", model.isHidden());
        // A null iconWidth leaves the key out, and parsePlayIcon's isNull check reads it back as
        // null.
        json.put("iconWidth", model.getIconWidth());
        return json;
    }
    
    private final JSONObject writeTitle(VideoFeedConfigModel.TitleModel model) throws JSONException {
        if (model == null) return null;
        
        JSONObject json = new JSONObject();
        json.put("hidden", model.isHidden());
        json.put("textColor", model.getTextColor());
        json.put("backgroundColor", model.getBackgroundColor());
        json.put("fontSize", model.getFontSize());
        json.put("numberOfLines", model.getNumberOfLines());
        // Font info and gradient go through their own writers; if either returns null, the key is
        // dropped.
        json.put("androidFontInfo", FontInfoJsonWriter.INSTANCE.write(model.getFontInfo()));
        json.put("gradientDrawable", GradientDrawableJsonWriter.INSTANCE.write(model.getGradientDrawable()));
        
        return json;
    }
    
    public final JSONObject write(VideoFeedConfigModel model) throws JSONException {
        if (model == null) return null;
        
        JSONObject json = new JSONObject();
        json.put("backgroundColor", model.getBackgroundColor());
        json.put("cornerRadius", model.getCornerRadius());
        json.put("aspectRatio", model.getAspectRatio());
        
        json.put("title", writeTitle(model.getTitle()));
        // titlePosition is written as its raw string, which matches the parser's fromRawValue
        // conversion.
        json.put("titlePosition", NestingMode.Companion.toRawValue(model.getTitlePosition()));
        
        // For a null play icon, writePlayIcon returns null and the key is dropped, so the parser
        // leaves playIcon null instead of building a default.
        json.put("playIcon", writePlayIcon(model.getPlayIcon()));
        json.put("showAdBadge", model.getShowAdBadge());
        json.put("enableAutoplay", model.getEnableAutoplay());
        json.put("gridColumns", model.getGridColumns());
        json.put("itemSpacing", model.getItemSpacing());
        
        return json;
    }
}
