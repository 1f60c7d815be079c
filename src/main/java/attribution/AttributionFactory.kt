/*
 * Builds one AttributionData by copying every argument onto it, so the object carries the view
 * size, URL, touch point, feature, bot flag, referer and several attribution and audit maps. Only
 * the Rect and PointF arguments are reduced first, and leaving either one null leaves its fields
 * unassigned.
 */
package attribution

import android.graphics.PointF
import android.graphics.Rect
import android.net.Uri
import attribution.model.Attribution.AttributionData

object AttributionFactory {
    @JvmStatic
    fun create(
        componentAttribution: Map<*, *>,
        shortcutAttribution: Map<*, *>,
        auditData: Map<*, *>?,
        sfAuditData: Map<*, *>?,
        rect: Rect?,
        url: String?,
        touchPoint: PointF?,
        moduleVersions: Map<*, *>?,
        feature: Any?,
        isBot: Boolean,
        referer: Uri?
    ): AttributionData {
        val attributionData = AttributionData()
        // The size comes from the Rect's extent, not its position, so Rect(10, 20, 110, 70) gives
        // width 100 and height 50.
        rect?.let {
            attributionData.width = it.width()
            attributionData.height = it.height()
        }
        attributionData.url = url
        // A null touchPoint leaves both touch coordinates unset, not zero.
        touchPoint?.let {
            attributionData.touchX = it.x
            attributionData.touchY = it.y
        }
        attributionData.feature = feature
        attributionData.isBot = isBot
        attributionData.referer = referer
        attributionData.auditData = auditData
        attributionData.moduleVersions = moduleVersions
        attributionData.shortcutAttribution = shortcutAttribution
        attributionData.componentAttribution = componentAttribution
        attributionData.sfAuditData = sfAuditData
        return attributionData
    }
}
