package com.zendevia.channelconn.internal.streamer;

import com.zendevia.channelconn.internal.TransformingFlow;

import cy.g_2;
import cy.h_2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import zu.b_2;

/**
 * Wraps the upstream so values reach the downstream collector only through a StreamerCollector
 * that carries this StreamerConfig.
 */
public final class StreamerFlow implements g_2 {
    public final StreamerConfig config;
    public final g_2 upstream;

    public StreamerFlow(TransformingFlow transformingFlow, StreamerConfig streamerConfig) {
        this.upstream = transformingFlow;
        this.config = streamerConfig;
    }

    @Override
    public final Object collect(h_2 flowCollector, Continuation continuation) {
        // A new StreamerCollector is built on each collect call; the config instance is shared.
        Object collect = this.upstream.collect(new StreamerCollector(flowCollector, this.config), continuation);
        // the suspension marker is passed through, otherwise collection has completed
        return collect == b_2.f() ? collect : Unit.INSTANCE;
    }
}
