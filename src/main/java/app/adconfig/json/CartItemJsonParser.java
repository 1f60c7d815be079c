/*
 * Reads cart items (product id, price, quantity) from JSON into Event objects, either one object
 * through parse or a whole array through parseList, which calls parse for each element.
 */
package app.adconfig.json;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.IntIterator;
import kotlin.ranges.RangesKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CartItemJsonParser {
    
    public static final CartItemJsonParser INSTANCE = new CartItemJsonParser();
    
    private CartItemJsonParser() {}
    
    public final Event parse(JSONObject jsonObj) {
        if (jsonObj == null) return null;
        
        String extProductId = jsonObj.has("extProductId") ? jsonObj.optString("extProductId") : null;
        // Because has is checked first, a missing price stays null; a price that is present but
        // not numeric becomes NaN through optDouble.
        Double price = jsonObj.has("price") ? jsonObj.optDouble("price") : null;
        
        Integer quantity = null;
        // Quantity follows the same rule: absent gives null, and a non-numeric value gives 0.
        if (jsonObj.has("quantity")) {
            quantity = jsonObj.optInt("quantity");
        }
        
        return new Event(extProductId, price, quantity);
    }
    
    public final List<Event> parseList(JSONArray jsonArr) throws JSONException {
        if (jsonArr == null) return null;
        
        List<Event> list = new ArrayList<>();
        // Walks indices 0 to length-1, so an empty array gives an empty list; a null array returns
        // null above.
        IntIterator iterator = RangesKt.until(0, jsonArr.length()).iterator();
        
        while (iterator.hasNext()) {
            // getJSONObject throws JSONException when an element is not an object, and that ends
            // the whole list.
            JSONObject json = jsonArr.getJSONObject(iterator.nextInt());
            Event model = INSTANCE.parse(json);
            if (model != null) {
                list.add(model);
            }
        }
        
        return list;
    }
}
