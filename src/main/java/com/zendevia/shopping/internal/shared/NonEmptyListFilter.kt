/*
 * Passes lists on to the wrapped collector only when non-empty; empty lists are dropped silently.
 */
package com.zendevia.shopping.internal.shared

import kotlinx.coroutines.flow.FlowCollector

internal class NonEmptyListFilter<T>(private val downstream: FlowCollector<List<T>>) :
    FlowCollector<List<T>> {
    override suspend fun emit(value: List<T>) {
        if (value.isNotEmpty()) {
            downstream.emit(value)
        }
    }
}
