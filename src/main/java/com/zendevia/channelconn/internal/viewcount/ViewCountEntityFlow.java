package com.zendevia.channelconn.internal.viewcount;

import com.zendevia.channelconn.internal.TransformingFlow;

import cy.g_2;
import cy.h_2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import zu.b_2;

/**
 * Like ViewCountFlow over the same data source type, but values go through a
 * ViewerCountEventMapper instead.
 */
public final class ViewCountEntityFlow implements g_2 {
    public final ViewerCountDataSourceImpl config;
    public final g_2 upstream;

    public ViewCountEntityFlow(TransformingFlow transformingFlow, ViewerCountDataSourceImpl viewerCountDataSourceImpl) {
        this.upstream = transformingFlow;
        this.config = viewerCountDataSourceImpl;
    }

    @Override
    public final Object collect(h_2 flowCollector, Continuation continuation) {
        // A new ViewerCountEventMapper is built on each collect call; the data source is shared
        // between calls.
        Object collect = this.upstream.collect(new ViewerCountEventMapper(flowCollector, this.config), continuation);
        // the suspension marker is passed through, otherwise collection has completed
        return collect == b_2.f() ? collect : Unit.INSTANCE;
    }
}
