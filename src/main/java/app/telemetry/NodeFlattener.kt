/*
 * Flattens a view-node tree bottom-up. Each node's children are flattened first. The node is then
 * either kept as a new ViewNode holding that flattened list, or dropped so that the list rises to
 * its parent.
 */
package app.telemetry

internal abstract class NodeFlattener {
    companion object {
        // Returns a copy of the node if there is no children.
        // Otherwise flattens the children: the node itself is dropped when it is hidden or lies
        // within the bounds of one of the flattened nodes, else a copy of it holding them is returned.
        fun flattenVisibleNodes(
            node: ViewNode,
            isRecycled: Boolean,
        ): List<ViewNode> {
            val children = node.children
            if (children == null) {
                return listOf(ViewNode(node))
            } else {
                val visibleNodes = ArrayList<ViewNode>()
                // Children are always flattened with isRecycled false, so the flag affects only
                // the top-level node.
                children.forEach { node -> visibleNodes.addAll(flattenVisibleNodes(node, false)) }
                var overlapping = false
                var idx = 0
                // With isRecycled true the loop never runs and the node is always kept; otherwise
                // the scan stops at the first child that triggers a drop.
                while (!isRecycled && idx < visibleNodes.size && !overlapping) {
                    val visibleNode = visibleNodes[idx]
                    val bounds = node.properties
                    val otherBounds = visibleNode.properties
                    val isInside =
                        if (bounds != null && otherBounds != null) {
                            val x = bounds.optInt("x")
                            val y = bounds.optInt("y")
                            val width = bounds.optInt("width")
                            val height = bounds.optInt("height")
                            val otherX = otherBounds.optInt("x")
                            val otherY = otherBounds.optInt("y")
                            val otherWidth = otherBounds.optInt("width")
                            val otherHeight = otherBounds.optInt("height")
                            // The node must lie wholly inside the child, e.g. a node at 10,10
                            // sized 50x50 sits inside a child at 0,0 sized 100x100 since 60 <=
                            // 100; missing keys read as 0.
                            x >= otherX && y >= otherY && x + width <= otherX + otherWidth &&
                                y + height <= otherY + otherHeight
                        } else {
                            false
                        }
                    // Tests the node's own bounds, not the child's; a node without properties
                    // counts as visible.
                    val isVisible =
                        bounds == null ||
                            (bounds.optInt("width") != 0 && bounds.optInt("height") != 0 && bounds.optBoolean("visibility"))
                    overlapping = isInside || !isVisible
                    idx++
                }
                return if (overlapping) {
                    visibleNodes
                } else {
                    val nodeCopy = ViewNode(node)
                    nodeCopy.children = visibleNodes
                    listOf(nodeCopy)
                }
            }
        }
    }
}
