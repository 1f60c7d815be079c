/*
 * Breadth-first traversal helpers for ViewNode trees.
 */
package app.event

internal fun ViewNode.collectFiltered(filter: (ViewNode) -> Boolean): List<ViewNode> = buildList {
    walk(filter = filter, accumulator = this::add)
}

internal fun ViewNode.walk(accumulator: (ViewNode) -> Unit, filter: (ViewNode) -> Boolean) {
    mutableListOf(this).run {
        do {
            // Taking from the front and appending children at the back visits A, then its children
            // B and C, then B's child D.
            removeAt(0).also { node ->
                if (filter(node)) accumulator(node)
                addAll(node.children)
            }
        } while (isNotEmpty())
    }
}
