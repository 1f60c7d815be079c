/*
 * Keeps the ids unlocked so far in memory as a StateFlow list, which observers can collect and
 * which membership checks read directly.
 */
package com.zendevia.player.common.widget.gateway.data

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

internal class GatewayCache {

    private val _cacheStateFlow: MutableStateFlow<List<String>> = MutableStateFlow(emptyList())
    val cacheStateFlow: StateFlow<List<String>> = _cacheStateFlow

    fun isUnlocked(id: String): Boolean {
        return _cacheStateFlow.value.contains(id)
    }

    fun storeUnlocked(id: String) {
        // Appends without checking whether the id is already present. isUnlocked only tests
        // membership, so a repeated id changes no answer.
        _cacheStateFlow.update { current ->
            current + id
        }
    }
}
