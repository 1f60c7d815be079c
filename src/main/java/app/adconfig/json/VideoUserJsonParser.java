/*
 * Reads SDK init options from JSON into an SdkInitOptionsModel: a user id string and a video
 * launch behavior converted from its raw string into VideoLaunchBehavior.
 */
package app.adconfig.json;

import kotlin.text.StringsKt;

import org.json.JSONObject;

import model.enums.VideoLaunchBehavior;

public final class VideoUserJsonParser {
    
    public static final VideoUserJsonParser INSTANCE = new VideoUserJsonParser();
    
    private VideoUserJsonParser() {}
    
    public final SdkInitOptionsModel parse(JSONObject jsonObj) {
        if (jsonObj == null) return null;
        
        String userId = jsonObj.has("userId") ? jsonObj.optString("userId") : null;
        String launchRaw = jsonObj.has("videoLaunchBehavior") ? jsonObj.optString("videoLaunchBehavior") : null;
        
        VideoLaunchBehavior launch = null;
        
        // An absent or blank videoLaunchBehavior leaves launch null; userId is kept as given,
        // including an empty string.
        if (!(launchRaw == null || StringsKt.isBlank(launchRaw))) {
            launch = VideoLaunchBehavior.Companion.fromRawValue(launchRaw);
        }
        
        return new SdkInitOptionsModel(userId, launch);
    }
}
