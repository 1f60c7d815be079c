package com.zendevia.cta.internal

import kotlinx.coroutines.flow.FlowCollector

// Maps each incoming state to its UI state before passing it on.
internal class CtaStateCollector(
    private val upstream: FlowCollector<CtaButtonUiState>
) : FlowCollector<CtaState> {
    override suspend fun emit(value: CtaState) {
        // Suspends until upstream accepts the mapped state, so a slow collector slows this
        // emitter.
        upstream.emit(value.toUiState())
    }
}
