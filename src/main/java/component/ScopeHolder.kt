package component

import kotlinx.coroutines.flow.Flow

/** A view that hands on its scope as a stream. */
interface ScopeHolder {
    val scope: Flow<*>
}
