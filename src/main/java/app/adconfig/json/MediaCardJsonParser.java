/*
 * Converts a video-feed card JSON object into a VideoFeedConfigModel. The nested title and
 * play-icon objects go to parseTitle and parsePlayIcon. Title fonts are read by FontInfoJsonParser
 * and title gradients by GradientParser. The title position is read as a raw string and turned
 * into a NestingMode just before the model is built.
 */
package app.adconfig.json;

import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

import model.enums.NestingMode;

public final class MediaCardJsonParser {
    
    public static final MediaCardJsonParser INSTANCE = new MediaCardJsonParser();
    
    private MediaCardJsonParser() {}
    
    /**
     * Returns a default PlayIconModel when the object is null, so a playIcon key whose value is
     * not an object still yields defaults.
     */
    private final VideoFeedConfigModel.PlayIconModel parsePlayIcon(JSONObject jsonObj) {
        if (jsonObj == null) {
            return new VideoFeedConfigModel.PlayIconModel();
        }
        
        // hidden defaults to false when absent, unlike the title's hidden, which stays null.
        boolean hidden = jsonObj.optBoolean("hidden");
        
        Integer iconWidth = null;
        // isNull is true both for a missing key and for JSON null, so either case leaves iconWidth
        // null; a non-numeric value becomes 0.
        if (!(jsonObj.isNull("iconWidth"))) {
            iconWidth = jsonObj.optInt("iconWidth");
        }
        
        return new VideoFeedConfigModel.PlayIconModel(hidden, iconWidth);
    }
    
    private final VideoFeedConfigModel.TitleModel parseTitle(JSONObject jsonObj) throws JSONException {
        if (jsonObj == null) {
            return new VideoFeedConfigModel.TitleModel();
        }
        
        // Every title field stays null when its key is absent; has is true even for an explicit
        // JSON null, which then gives false, 0 or the string from optString.
        Boolean hidden = jsonObj.has("hidden") ? jsonObj.optBoolean("hidden") : null;
        String textColor = jsonObj.has("textColor") ? jsonObj.optString("textColor") : null;
        
        Integer fontSize = null;
        if (jsonObj.has("fontSize")) {
            fontSize = jsonObj.optInt("fontSize");
        }
        
        Integer numberOfLines = null;
        if (jsonObj.has("numberOfLines")) {
            numberOfLines = jsonObj.optInt("numberOfLines");
        }
        
        JSONObject fontjson = jsonObj.optJSONObject("androidFontInfo");
        FontInfoModel fontInfo = FontInfoJsonParser.INSTANCE.parse(fontjson);
        
        String backgroundColor = jsonObj.has("backgroundColor") ? jsonObj.optString("backgroundColor") : null;
        // A missing or non-object gradientDrawable reaches GradientParser as null.
        GradientDrawableModel gradientDrawable = GradientParser.INSTANCE.parse(jsonObj.optJSONObject("gradientDrawable"));
        
        return new VideoFeedConfigModel.TitleModel(hidden, textColor, fontSize, numberOfLines,
                fontInfo, backgroundColor, gradientDrawable);
    }
    
    public final VideoFeedConfigModel parse(JSONObject jsonObj) throws JSONException {
        if (jsonObj == null) return null;
        
        String backgroundColor = jsonObj.has("backgroundColor") ? jsonObj.optString("backgroundColor") : null;
        
        Integer cornerRadius = null;
        // cornerRadius, aspectRatio, gridColumns and itemSpacing use isNull, so both JSON null and
        // absence leave them null; a non-numeric value gives 0, or NaN for aspectRatio.
        if (!(jsonObj.isNull("cornerRadius"))) {
            cornerRadius = jsonObj.optInt("cornerRadius");
        }
        
        Double aspectRatio = null;
        if (!(jsonObj.isNull("aspectRatio"))) {
            aspectRatio = jsonObj.optDouble("aspectRatio");
        }
        
        VideoFeedConfigModel.TitleModel title = null;
        // Title and playIcon are parsed only when their key exists. In that case a non-object
        // value still produces a default sub-model, while a missing key leaves the field null.
        if (jsonObj.has("title")) {
            title = parseTitle(jsonObj.optJSONObject("title"));
        }
        
        String titlePositionRaw = null;
        // The raw string is kept for now and converted to NestingMode after the other fields are
        // read.
        if (jsonObj.has("titlePosition")) {
            titlePositionRaw = jsonObj.optString("titlePosition");
        }
        
        VideoFeedConfigModel.PlayIconModel playIcon = null;
        if (jsonObj.has("playIcon")) {
            playIcon = parsePlayIcon(jsonObj.optJSONObject("playIcon"));
        }
        
        Boolean showAdBadge = null;
        // showAdBadge and enableAutoplay use has, so an explicit JSON null counts as present and
        // becomes false.
        if (jsonObj.has("showAdBadge")) {
            showAdBadge = jsonObj.optBoolean("showAdBadge");
        }
        
        Boolean enableAutoplay = null;
        if (jsonObj.has("enableAutoplay")) {
            enableAutoplay = jsonObj.optBoolean("enableAutoplay");
        }
        
        Integer gridColumns = null;
        if (!(jsonObj.isNull("gridColumns"))) {
            gridColumns = jsonObj.optInt("gridColumns");
        }
        
        Integer itemSpacing = null;
        if (!(jsonObj.isNull("itemSpacing"))) {
            itemSpacing = jsonObj.optInt("itemSpacing");
        }
        
        NestingMode titlePosition = null;
        
        // An absent or blank titlePosition leaves the enum null.
        if (!(titlePositionRaw == null || StringsKt.isBlank(titlePositionRaw))) {
            titlePosition = NestingMode.Companion.fromRawValue(titlePositionRaw);
        }
        return new VideoFeedConfigModel(backgroundColor, cornerRadius,
                title, titlePosition,
                playIcon, showAdBadge,
                enableAutoplay, gridColumns,
                itemSpacing, aspectRatio);
    }
}
