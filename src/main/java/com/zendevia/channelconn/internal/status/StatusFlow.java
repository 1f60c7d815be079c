package com.zendevia.channelconn.internal.status;

import com.zendevia.channelconn.internal.TransformingFlow;

import cy.g_2;
import cy.h_2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import zu.b_2;

/**
 * Wraps the upstream so values reach the downstream collector only through a StatusCollector that
 * carries this StatusConfig.
 */
public final class StatusFlow implements g_2 {
    public final StatusConfig config;
    public final g_2 upstream;

    public StatusFlow(TransformingFlow transformingFlow, StatusConfig statusConfig) {
        this.upstream = transformingFlow;
        this.config = statusConfig;
    }

    @Override
    public final Object collect(h_2 flowCollector, Continuation continuation) {
        // A new StatusCollector is built on each collect call; the config is shared.
        Object collect = this.upstream.collect(new StatusCollector(flowCollector, this.config), continuation);
        // the suspension marker is passed through, otherwise collection has completed
        return collect == b_2.f() ? collect : Unit.INSTANCE;
    }
}
