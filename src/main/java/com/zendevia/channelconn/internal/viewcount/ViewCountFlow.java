package com.zendevia.channelconn.internal.viewcount;

import com.zendevia.channelconn.internal.TransformingFlow;

import cy.g_2;
import cy.h_2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import zu.b_2;

/**
 * Wraps the upstream so values reach the downstream through a ViewerCountEnabledMapper holding the
 * viewer count data source.
 */
public final class ViewCountFlow implements g_2 {
    public final ViewerCountDataSourceImpl config;
    public final g_2 upstream;

    public ViewCountFlow(TransformingFlow transformingFlow, ViewerCountDataSourceImpl viewerCountDataSourceImpl) {
        this.upstream = transformingFlow;
        this.config = viewerCountDataSourceImpl;
    }

    @Override
    public final Object collect(h_2 flowCollector, Continuation continuation) {
        // A new ViewerCountEnabledMapper is built on each collect call; the data source is shared.
        Object collect = this.upstream.collect(new ViewerCountEnabledMapper(flowCollector, this.config), continuation);
        // the suspension marker is passed through, otherwise collection has completed
        return collect == b_2.f() ? collect : Unit.INSTANCE;
    }
}
