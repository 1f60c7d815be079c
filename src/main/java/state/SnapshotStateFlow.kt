package state

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** A state that its observers follow as it changes (ViewTreeCapturer's observation state). */
class SnapshotStateFlow<T>(initial: T) {
    private val mutable = MutableStateFlow(initial)
    val state: StateFlow<T> get() = mutable

    fun update(value: T) {
        mutable.value = value
    }
}
