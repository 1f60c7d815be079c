package app.event

/** A node of a captured view tree. */
open class ViewNode(val children: MutableList<ViewNode> = ArrayList())
