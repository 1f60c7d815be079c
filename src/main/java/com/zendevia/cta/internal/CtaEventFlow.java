/*
 * Adapts a MutableStateFlow into a Flow of CtaButtonUiState by routing each emitted value through
 * a CtaStateCollector that wraps the downstream collector.
 */
package com.zendevia.cta.internal;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class CtaEventFlow implements Flow<CtaButtonUiState> {
    public final Flow upstream;

    public CtaEventFlow(MutableStateFlow mutableState) {
        this.upstream = mutableState;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        // Each call builds its own CtaStateCollector; because the upstream is a state flow, this
        // collection does not complete normally and runs until cancelled.
        Object collect = this.upstream.collect(new CtaStateCollector(flowCollector), continuation);
        // the suspension marker is passed through, otherwise collection has completed
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
