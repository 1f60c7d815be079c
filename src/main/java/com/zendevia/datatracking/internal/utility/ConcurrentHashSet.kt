/*
 * Keeps a thread-safe set as the keys of a ConcurrentHashMap with Unit values, delegating every
 * set operation to the map or its key view.
 */
package com.zendevia.datatracking.internal.utility

import java.util.concurrent.ConcurrentHashMap

class ConcurrentHashSet<V> : MutableSet<V> {
    private val map = ConcurrentHashMap<V, Unit>()


    override val size: Int
        get() = map.size

    override fun contains(element: V): Boolean {
        return map.containsKey(element)
    }

    override fun containsAll(elements: Collection<V>) =
        map.keys.containsAll(elements)

    override fun isEmpty(): Boolean {
        return map.isEmpty()
    }

    override fun iterator() : MutableIterator<V> {
        return map.keys.iterator()
    }
    /**
     * put returns the prior value, so null means the element was absent and the set changed.
     */
    override fun add(element: V) = map.put(element, Unit) == null

    override fun addAll(elements: Collection<V>) = elements.map{add(it)}.any{it}==true

    override fun clear() = map.clear()

    override fun remove(element: V) = map.remove(element) != null

    override fun removeAll(elements: Collection<V>) = elements.map{remove(it)}.any{it}==true

    /**
     * The keys to drop are computed as a snapshot difference before any removal starts.
     */
    override fun retainAll(elements: Collection<V>) = removeAll(map.keys - elements.toSet())
}
