/*
 * Double-checked lazy value. A volatile read returns the cached value without locking. The first
 * reader to find it unset runs the initializer under the lock and stores the result, then drops
 * the initializer so it can be collected.
 */
package com.zendevia.di.lazy

/** A [Lazy] whose initializer runs once, synchronized on [lock] (or on itself when null). */
class SynchronizedLazyImpl<T>(initializer: () -> T, lock: Any? = null) : Lazy<T> {
    private var initializer: (() -> T)? = initializer
    @Volatile private var _value: Any? = Unset
    private val lock = lock ?: this

    @Suppress("UNCHECKED_CAST")
    override val value: T
        get() {
            if (_value !== Unset) return _value as T
            return synchronized(lock) {
                if (_value === Unset) {
                    _value = initializer!!()
                    initializer = null
                }
                _value as T
            }
        }

    override fun isInitialized(): Boolean = _value !== Unset

    private object Unset
}
