package attribution.model

import android.net.Uri

object Attribution {
    /** Where and how a click happened, with the audit maps that go with it. */
    class AttributionData {
        var width: Int? = null
        var height: Int? = null
        var url: String? = null
        var touchX: Float? = null
        var touchY: Float? = null
        var feature: Any? = null
        var isBot: Boolean = false
        var referer: Uri? = null
        var auditData: Map<*, *>? = null
        var moduleVersions: Map<*, *>? = null
        var shortcutAttribution: Map<*, *>? = null
        var componentAttribution: Map<*, *>? = null
        var sfAuditData: Map<*, *>? = null
    }
}
