/*
 * Parses product catalog JSON into VideoProduct objects. Each product holds units, and each unit
 * holds a price and a list of name/value options. Control runs from parseProducts to parseProduct
 * to parseUnits to parseUnit, which calls parsePrice and parseOptions, and parseOptions calls
 * parseNameValue. A null array or object at any level gives null. The list parsers replace a null
 * element result with a default-constructed one, so every array position keeps an entry.
 */
package app.adconfig.json;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.IntIterator;
import kotlin.ranges.RangesKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProductJsonParser {
    
    public static final ProductJsonParser INSTANCE = new ProductJsonParser();
    
    private ProductJsonParser() {}
    
    private final VideoProduct.NameValue parseNameValue(JSONObject jsonObj) {
        if (jsonObj == null) return null;
        
        // An absent name or value stays null.
        String name = jsonObj.has("name") ? jsonObj.optString("name") : null;
        String value = jsonObj.has("value") ? jsonObj.optString("value") : null;
        
        return new VideoProduct.NameValue(name, value);
    }
    
    /**
     * Builds one NameValue per array element, in array order.
     */
    private final List<VideoProduct.NameValue> parseOptions(JSONArray jsonArr) throws JSONException {
        if (jsonArr == null) return null;
        
        List<VideoProduct.NameValue> opArray = new ArrayList<>();
        // Walks indices 0 to length-1; an empty array yields an empty list, not null.
        IntIterator iterator = RangesKt.until(0, jsonArr.length()).iterator();
        
        while (iterator.hasNext()) {
            // getJSONObject throws JSONException for a non-object element, and the exception
            // propagates out through parseProducts.
            JSONObject momodel = jsonArr.getJSONObject(iterator.nextInt());
            VideoProduct.NameValue model = INSTANCE.parseNameValue(momodel);
            if (model == null) {
                model = new VideoProduct.NameValue();
            }
            opArray.add(model);
        }
        
        return opArray;
    }
    
    private final VideoProduct.VideoProductPrice parsePrice(JSONObject jsonObj) {
        if (jsonObj == null) return null;
        
        Double amount = null;
        if (jsonObj.has("amount")) {
            // A missing amount stays null; a non-numeric one becomes NaN.
            amount = jsonObj.optDouble("amount");
        }
        
        // currencyCode is kept as the raw string, without checking its format.
        String curcode = jsonObj.has("currencyCode") ? jsonObj.optString("currencyCode") : null;
        
        return new VideoProduct.VideoProductPrice(amount, curcode);
    }
    
    private final VideoProduct.VideoProductVariant parseUnit(JSONObject jsonObj) throws JSONException {
        if (jsonObj == null) return null;
        
        String unitId = jsonObj.has("unitId") ? jsonObj.optString("unitId") : null;
        String name = jsonObj.has("name") ? jsonObj.optString("name") : null;
        // A missing price, options or url gives a null field, not an empty object or list.
        VideoProduct.VideoProductPrice price = INSTANCE.parsePrice(jsonObj.optJSONObject("price"));
        String url = jsonObj.has("url") ? jsonObj.optString("url") : null;
        String imageUrl = jsonObj.has("imageUrl") ? jsonObj.optString("imageUrl") : null;
        List<VideoProduct.NameValue> options = INSTANCE.parseOptions(jsonObj.optJSONArray("options"));
        // isAvailable defaults to true, so a unit counts as available unless the JSON says false.
        boolean isAvailable = jsonObj.optBoolean("isAvailable", true);
        
        return new VideoProduct.VideoProductVariant(unitId, name, price, url, imageUrl, options, isAvailable);
    }
    
    private final List<VideoProduct.VideoProductVariant> parseUnits(JSONArray jsonArr) throws JSONException {
        if (jsonArr == null) return null;
        
        List<VideoProduct.VideoProductVariant> unitArray = new ArrayList<>();
        IntIterator iterator = RangesKt.until(0, jsonArr.length()).iterator();
        
        while (iterator.hasNext()) {
            JSONObject momodel = jsonArr.getJSONObject(iterator.nextInt());
            VideoProduct.VideoProductVariant model = INSTANCE.parseUnit(momodel);
            // Null results are replaced by a default variant rather than dropped, so the list
            // length equals the array length.
            if (model == null) {
                model = new VideoProduct.VideoProductVariant();
            }
            unitArray.add(model);
        }
        
        return unitArray;
    }
    
    public final VideoProduct parseProduct(JSONObject jsonObj) throws JSONException {
        if (jsonObj == null) return null;
        
        String productId = jsonObj.has("productId") ? jsonObj.optString("productId") : null;
        String name = jsonObj.has("name") ? jsonObj.optString("name") : null;
        String description = jsonObj.has("description") ? jsonObj.optString("description") : null;
        // Units reach parseUnits through optJSONArray, so a missing or non-array units value
        // leaves the list null.
        List<VideoProduct.VideoProductVariant> units = INSTANCE.parseUnits(jsonObj.optJSONArray("units"));
        // Like units, products count as available unless isAvailable is false.
        boolean isAvailable = jsonObj.optBoolean("isAvailable", true);
        
        return new VideoProduct(productId, name, description, units, isAvailable);
    }
    
    /**
     * Entry point for a product array; returns a new list with one VideoProduct per element.
     */
    public final List<VideoProduct> parseProducts(JSONArray jsonArr) throws JSONException {
        if (jsonArr == null) return null;
        
        List<VideoProduct> proArray = new ArrayList<>();
        IntIterator iterator = RangesKt.until(0, jsonArr.length()).iterator();
        
        while (iterator.hasNext()) {
            JSONObject momodel = jsonArr.getJSONObject(iterator.nextInt());
            VideoProduct model = INSTANCE.parseProduct(momodel);
            if (model == null) {
                model = new VideoProduct();
            }
            proArray.add(model);
        }
        
        return proArray;
    }
}
