/*
 * Routes values from an upstream Flow into a StatusCollector that wraps the downstream collector
 * and receives the StatusConfig given at construction. Each collect call collects the upstream
 * again, so the flow is cold and can be collected repeatedly.
 */
package com.zendevia.channelconn.internal.status;


import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class StatusFlow implements Flow {
    public final StatusConfig config;
    public final Flow upstream;

    public StatusFlow(Flow transformingFlow, StatusConfig statusConfig) {
        this.upstream = transformingFlow;
        this.config = statusConfig;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        // Errors thrown by the upstream or by the collector propagate out of this call unchanged.
        Object collect = this.upstream.collect(new StatusCollector(flowCollector, this.config), continuation);
        // the suspension marker is passed through, otherwise collection has completed
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
