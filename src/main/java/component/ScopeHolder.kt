package component

import kotlinx.coroutines.flow.Flow

/** Written for the gap (issue 21): a view that hands on its scope as a stream. */
interface ScopeHolder {
    val scope: Flow<*>
}
