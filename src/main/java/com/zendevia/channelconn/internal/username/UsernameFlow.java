package com.zendevia.channelconn.internal.username;

import com.zendevia.channelconn.internal.TransformingFlow;

import cy.g_2;
import cy.h_2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import zu.b_2;

/**
 * Wraps the upstream so values reach the downstream only through a UsernameMessageMapper that
 * holds the username data source.
 */
public final class UsernameFlow implements g_2 {
    public final UsernameDataSourceImpl config;
    public final g_2 upstream;

    public UsernameFlow(TransformingFlow transformingFlow, UsernameDataSourceImpl usernameDataSourceImpl) {
        this.upstream = transformingFlow;
        this.config = usernameDataSourceImpl;
    }

    @Override
    public final Object collect(h_2 flowCollector, Continuation continuation) {
        // A new UsernameMessageMapper is built on each collect call; the data source is shared.
        Object collect = this.upstream.collect(new UsernameMessageMapper(flowCollector, this.config), continuation);
        // the suspension marker is passed through, otherwise collection has completed
        return collect == b_2.f() ? collect : Unit.INSTANCE;
    }
}
