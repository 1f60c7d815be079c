package com.solraren.rn.eventEmitter

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.core.DeviceEventManagerModule

/**
 * Counts the JavaScript listeners per event name and emits an event only while its name has one.
 * removeListeners(n) removes the n most recently added listeners.
 */
class CSEventEmitterModuleImpl(private val context: ReactApplicationContext) {
    private val listeners = ArrayList<String>()

    @Synchronized
    fun addListener(eventName: String) {
        listeners.add(eventName)
    }

    @Synchronized
    fun removeListener(eventName: String) {
        listeners.remove(eventName)
    }

    @Synchronized
    fun removeListeners(count: Int) {
        repeat(minOf(count, listeners.size)) { listeners.removeAt(listeners.size - 1) }
    }

    /** Returns whether the event was emitted. */
    fun emit(eventName: String, data: Any?): Boolean {
        if (synchronized(this) { eventName !in listeners }) return false
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(eventName, data)
        return true
    }
}
