package ig

import app.norlavo.ViewLight

/** Makes a new ViewLight when the pool is empty. */
fun interface ViewLightFactory {
    fun create(): ViewLight
}

/** Keeps up to [maxSize] recycled ViewLights for reuse. */
class ViewLightPool(private val maxSize: Int = 256) {
    private val free = ArrayDeque<ViewLight>()

    @Synchronized
    fun get(factory: ViewLightFactory): ViewLight = free.removeLastOrNull() ?: factory.create()

    @Synchronized
    fun recycle(viewLight: ViewLight) {
        if (free.size < maxSize) free.addLast(viewLight)
    }
}
