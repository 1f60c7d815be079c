package com.zendevia.cta.internal;

import cy.g_2;
import cy.h_2;
import cy.x_2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import zu.b_2;

/**
 * Unlike the other wrapping flows there is no config; only the downstream collector goes into the
 * CtaStateCollector.
 */
public final class CtaEventFlow implements g_2 {
    public final g_2 upstream;

    public CtaEventFlow(x_2 mutableState) {
        this.upstream = mutableState;
    }

    @Override
    public final Object collect(h_2 flowCollector, Continuation continuation) {
        // A new CtaStateCollector is built on each collect call.
        Object collect = this.upstream.collect(new CtaStateCollector(flowCollector), continuation);
        // the suspension marker is passed through, otherwise collection has completed
        return collect == b_2.f() ? collect : Unit.INSTANCE;
    }
}
