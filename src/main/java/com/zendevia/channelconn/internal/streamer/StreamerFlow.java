/*
 * Feeds an upstream Flow's values through a StreamerCollector set up with the StreamerConfig,
 * which forwards results to the caller's collector. Collection is lazy and repeatable: the
 * upstream is only subscribed inside collect, once per call.
 */
package com.zendevia.channelconn.internal.streamer;


import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class StreamerFlow implements Flow {
    public final StreamerConfig config;
    public final Flow upstream;

    public StreamerFlow(Flow transformingFlow, StreamerConfig streamerConfig) {
        this.upstream = transformingFlow;
        this.config = streamerConfig;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        // The config comes from a final field, so every collection gets the same config object.
        Object collect = this.upstream.collect(new StreamerCollector(flowCollector, this.config), continuation);
        // the suspension marker is passed through, otherwise collection has completed
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
