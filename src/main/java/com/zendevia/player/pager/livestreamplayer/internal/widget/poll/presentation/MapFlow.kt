/*
 * Wraps an upstream flow so each value passes through a suspending transform before reaching the
 * downstream collector.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.poll.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class MapFlow<T, R>(
    private val upstream: Flow<T>,
    private val transform: suspend (T) -> R
) : Flow<R> {
    override suspend fun collect(collector: FlowCollector<R>) {
        // Each collect call starts its own upstream collection, emitting results in upstream
        // order.
        upstream.collect { value ->
            collector.emit(transform(value))
        }
    }
}
