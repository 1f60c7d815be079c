/*
 * Packs the payment data and the optional extra into a single JSON object.
 */
package payments

import org.json.JSONException
import org.json.JSONObject

data class SubmitMap(
    private val paymentData: JSONObject,
    private val extra: JSONObject?
) {
    companion object
    @Throws(JSONException::class)
    fun toJson() = JSONObject()
        .apply {
            put("paymentData", paymentData)
            // In org.json, putting a null value removes the key, so a null extra leaves only
            // paymentData.
            put("extra", extra)
        }
}
