/*
 * A read-only view of picture-in-picture state: whether it is allowed, a mode flow, and a
 * per-embed-instance check.
 */
package com.zendevia.player.common.pip

import kotlinx.coroutines.flow.StateFlow

interface PipObservable {
    fun isPipAllowed(): Boolean
    val isInPipModeStateFlow: StateFlow<Boolean>
    val contentId: String?
    val embedInstanceId: String?

    fun isInPipMode(embedInstanceId: String?): Boolean
}
