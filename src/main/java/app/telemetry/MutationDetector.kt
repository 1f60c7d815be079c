package app.telemetry

import app.norlavo.ViewLight
import org.json.JSONObject

/** Collects the mutations of each captured tree against the one before (ViewHierarchyCollector). */
interface ViewHierarchyMutationCollector {
    fun collectMutations(viewLight: ViewLight, timestamp: Long): ArrayList<*>
}

/** Forgets the last captured tree, so that the next one is recorded whole. */
interface Resettable {
    fun reset()
}

/** A view that is new or changed since the last tree: its path and what the replay draws of it. */
class TrackedView(val path: String, val json: JSONObject)

/** A view of the last tree that the new tree no longer holds. */
class RemovedView(val path: String)

/**
 * Compares each tree with the last one, node by node under their paths (ViewLight.path): a node
 * whose path is new, or which ViewLight.hasChanged, is a [TrackedView]; a path that is gone is a
 * [RemovedView]. The new tree is kept as [lastViewLight] and the one before it is recycled.
 */
class MutationDetector {
    var lastViewLight: ViewLight? = null

    fun detectMutations(viewLight: ViewLight, timestamp: Long): ArrayList<Any> {
        val before = HashMap<String?, ViewLight>()
        lastViewLight?.filter { true }?.forEach { before[it.path] = it }
        val mutations = ArrayList<Any>()
        viewLight.filter { true }.asReversed().forEach { node ->
            val old = before.remove(node.path)
            node.timestamp = timestamp
            if (old == null || ViewLight.hasChanged(old, node)) mutations.add(TrackedView(node.path.toString(), toJson(node)))
        }
        before.keys.forEach { mutations.add(RemovedView(it.toString())) }
        lastViewLight?.let { ViewLight.recycle(it) }
        lastViewLight = viewLight
        return mutations
    }

    private fun toJson(node: ViewLight) = JSONObject().put("class", node.name).put("x", node.x).put("y", node.y)
        .put("w", node.width).put("h", node.height).apply {
            if (node.id != -1L) put("id", node.id)
            node.text?.let { put("text", it.toString()) }
        }
}
