package app.telemetry

import org.json.JSONArray
import org.json.JSONObject

/**
 * A node of a captured snapshot: its properties (ViewMetadataFactory's descriptor: x, y, width,
 * height, visibility ...) and its children, null on a leaf. The copy shares both.
 */
open class ViewNode(var properties: JSONObject? = null, var children: List<ViewNode>? = null) {
    constructor(node: ViewNode) : this(node.properties, node.children)

    open fun toJson(): JSONObject = JSONObject(properties?.toString() ?: "{}").apply {
        children?.let { put("children", JSONArray(it.map(ViewNode::toJson))) }
    }
}
