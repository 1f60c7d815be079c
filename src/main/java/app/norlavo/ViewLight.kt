/*
 * Models a pooled tree of view snapshots that hold geometry, text, state flags and an optional
 * View reference. obtain takes a node from the shared pool and resets it. recycle returns a whole
 * subtree to the pool, children first. Helpers print the tree, filter it, split it into leaf and
 * non-leaf lists, and hash selected fields into a fingerprint that hasChanged compares.
 */
package app.norlavo

import android.view.View
import ig.ViewLightFactory
import ig.ViewLightPool
import java.util.LinkedList

class ViewLight {
  var id: Long = 0
  var width: Int = 0
  var height: Int = 0
  var x: Int = 0
  var y: Int = 0
  var zIndex: Int = 0
  var name: String? = null
  var data: ByteArray? = null
  var visible: Boolean = false
  var alpha: Float = 0f
  var clickable: Boolean = false
  val children: MutableList<ViewLight> = mutableListOf()
  var focusable: Boolean = false
  var enabled: Boolean = false
  var text: CharSequence? = null
  var hint: CharSequence? = null
  var description: CharSequence? = null
  var title: String? = null
  var timestamp: Long = 0
  var priority: Int = 0
  var scale: Float = 0f
  var elevation: Float = 0f
  var laidOut: Boolean = false
  var focused: Boolean = false
  var selected: Boolean = false
  var skipped: Boolean = false
  var hidden: Boolean = false
  var tag: String? = null
  var path: String? = null
  var view: View? = null
  var userData: Any? = null
  var rotation: Float = 0f
  var translationY: Float = 0f


  private fun dump(result: StringBuilder, node: String, subnode: String) {
    result.append(node).append("id=").append(id).append(" path=").append(path).append(" pos=").append(x)
      .append(',').append(y).append(';').append(width).append(',').append(height)
      .append('\n')
    // The last child gets "└── " with a blank continuation, and the others get "├── " with "│   ".
    // So for children B and C, B's subtree hangs under "├── " and C's under "└── ".
    for (i in 0 until children.size) {
      val descendant = children[i]
      val tree = if (i != children.size - 1) "│   " else "    "
      val childNode = if (i != children.size - 1) "├── " else "└── "
      descendant.dump(result, subnode + childNode, subnode + tree)
    }
  }


  private fun collect(nodes: LinkedList<ViewLight>, matcher: (ViewLight) -> Boolean) {
    if (matcher(this)) {
      // Adding at the head reverses pre-order. For root A with children B and C, the list ends as
      // [C, B, A].
      nodes.add(0, this)
    }
    for (child in children) {
      child.collect(nodes, matcher)
    }
  }

  fun filter(matcher: (ViewLight) -> Boolean): LinkedList<ViewLight> {
    val nodes = LinkedList<ViewLight>()
    collect(nodes, matcher)
    return nodes
  }

  fun fingerprint(): Long {
    // A 31-multiplier Long hash: width 10 and height 20 give 10*31+20 = 330 before x is folded in.
    // id, zIndex and visible are not included, and overflow wraps.
    var result = width.toLong()
    result = 31 * result + height
    result = 31 * result + x
    result = 31 * result + y
    result = 31 * result + (if (clickable) 1 else 0)
    result = 31 * result + alpha.hashCode()
    result = 31 * result + (if (focusable) 1 else 0)
    result = 31 * result + (if (laidOut) 1 else 0)
    result = 31 * result + (text?.hashCode() ?: 0)
    result = 31 * result + (title?.hashCode() ?: 0)
    result = 31 * result + (hint?.hashCode() ?: 0)
    result = 31 * result + (description?.hashCode() ?: 0)
    return result
  }


  // Splits the tree into laid-out, non-hidden leaves and all other nodes; skipped nodes and their subtrees are left out.
  fun partition(): Pair<LinkedList<ViewLight>, LinkedList<ViewLight>> {
    val drawables = LinkedList<ViewLight>()
    val nonDrawables = LinkedList<ViewLight>()
    val stack = LinkedList<ViewLight>()
    stack.push(this)

    while (stack.isNotEmpty()) {
      // The head is the stack top, and children are added there in order, so the last child is
      // visited first. Both result lists are also filled at the head, which reverses visit order
      // again.
      val current = stack.removeAt(0)

      if (current.skipped) {
        continue
      }

      if (current.laidOut && !current.hidden && current.children.isEmpty()) {
        drawables.add(0, current)
      } else {
        nonDrawables.add(0, current)
      }

      for (child in current.children.toList()) {
        stack.add(0, child)
      }
    }

    return Pair(drawables, nonDrawables)
  }


  fun reset() {
    id = 0
    width = 0
    height = 0
    x = 0
    elevation = 0f
    zIndex = 0
    y = 0
    translationY = 0f
    alpha = 0f
    // These defaults differ from the declared initializers: focusable and laidOut become true,
    // scale becomes 1, and timestamp and priority become -1. A pooled node therefore starts
    // differently from a fresh ViewLight().
    focusable = true
    name = null
    data = null
    text = null
    hint = null
    description = null
    title = null
    timestamp = -1
    priority = -1
    // This only drops the references. recycle is what returns the children to the pool.
    children.clear()
    laidOut = true
    focused = false
    selected = false
    visible = false
    scale = 1f
    skipped = false
    clickable = false
    hidden = false
    enabled = false
    tag = null
    path = null
    view = null
    rotation = 0f
    userData = null
  }

  override fun toString(): String {
    val result = StringBuilder(300)
    dump(result, "", "")
    return result.toString()
  }

  companion object {
    /**
     * This is a var, and obtain and recycle read it through getPool, so replacing it redirects
     * later calls.
     */
    var viewLightPool = ViewLightPool()

    fun getPool(): ViewLightPool {
      return viewLightPool
    }

    val factory = ViewLightFactory { ViewLight() }

    fun hasChanged(previousViewLight: ViewLight, currentViewLight: ViewLight): Boolean {
      val previousFingerprint = previousViewLight.fingerprint()
      val currentFingerprint = currentViewLight.fingerprint()
      // zIndex is compared separately because the fingerprint omits it. A visible current node
      // always counts as changed.
      return currentViewLight.visible || previousFingerprint != currentFingerprint || previousViewLight.zIndex != currentViewLight.zIndex
    }

    fun obtain(): ViewLight {
      val viewLight = getPool().get(factory)
      viewLight.reset()
      return viewLight
    }

    fun recycle(viewLight: ViewLight) {
      val children = viewLight.children
      for (i in children.indices) {
        // Children go back before their parent. Fields keep their values until obtain resets the
        // node.
        recycle(children[i])
      }
      getPool().recycle(viewLight)
    }
  }
}
